// Stand-in for the game's launcher: starts the host, runs the given command lines as the player, prints what comes back.
package standin;

import java.util.List;

/** Usage: Start "/iv mobs;/iv stats" … — each argument holds command lines split by ";". */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Host host = Host.start();
        host.tick(1);
        for (String line : String.join(";", args).split(";")) {
            int seen = host.chat.size();
            System.out.println("> " + line);
            int result = host.command(line);
            host.tick(1);
            List<String> said = host.chat.subList(seen, host.chat.size());
            said.forEach(chat -> System.out.println("[chat] " + chat));
            if (said.isEmpty()) {
                System.out.println("[result] " + result);
            }
            host.screen().forEach(text -> System.out.println("[screen] " + text));
        }
        host.stop();
    }
}
