package com.calvivex.infiniteversus.game.tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * Arbre de tournoi en double élimination pour 2 à 16 participants.
 *
 * <p>Si le finaliste issu des perdants remporte la grande finale, un second
 * match final départage les deux finalistes.
 *
 * <p>Le bracket ne s'occupe que de la géométrie (qui affronte qui, qui gagne)
 * et de la propagation des résultats. Le déroulement des matchs eux-mêmes
 * (bots ou PvP) est piloté par {@link Tournament}.
 */
public final class Bracket {

    /**
     * Ordinals are sent to clients by Tournament.sendBracket, so reordering these constants
     * changes what clients receive.
     */
    public enum Section { WINNERS, LOSERS, FINAL }

    /** Emplacement sans participant (bye). */
    public static final int EMPTY = -1;
    /** Résultat pas encore déterminé. */
    public static final int PENDING = -2;

    public static final class Node {
        /**
         * Equals the node's position in nodes(), because add assigns ids in creation order.
         */
        public final int id;
        public final Section section;
        /** 1-indexé dans chaque section : Loser 1 précède Loser 2, etc. */
        public final int round;
        /** Position dans le tour, de haut en bas. */
        public final int index;
        /** Indice de participant, {@link #EMPTY} ou {@link #PENDING}. */
        public int a = PENDING;
        public int b = PENDING;
        /** Indice de participant, {@link #PENDING} tant que non joué. */
        public int winner = PENDING;
        /**
         * Set by Tournament while a match runs so that readyNodes does not offer the node a second
         * time.
         */
        public boolean playing;

        /**
         * Target node id and slot (0 = a, 1 = b) for the winner. EMPTY means the winner has no
         * further route.
         */
        int winnerTo = EMPTY;
        int winnerSlot;
        /**
         * Same for the loser. EMPTY means the loser is eliminated.
         */
        int loserTo = EMPTY;
        int loserSlot;

        Node(int id, Section section, int round, int index) {
            this.id = id;
            this.section = section;
            this.round = round;
            this.index = index;
        }

        public boolean isDone() {
            return winner != PENDING;
        }

        public boolean isReady() {
            return a >= 0 && b >= 0 && winner == PENDING && !playing;
        }

        /** Perdant du match, {@link #PENDING} si pas terminé. Un bye n'a pas de perdant. */
        public int loser() {
            // A node whose two sides were EMPTY has winner EMPTY, and it passes EMPTY on so the
            // loser route also resolves as a bye.
            if (winner < 0) {
                return winner == EMPTY ? EMPTY : PENDING;
            }
            // When the opponent was EMPTY this returns EMPTY, which carries a bye into the losers
            // bracket.
            return winner == a ? b : a;
        }
    }

    private final int participants;
    private final int rounds;
    private final List<Node> nodes = new ArrayList<>();
    private final Node grandFinal;
    /** Second match final, joué seulement si les perdants gagnent le premier. */
    private final Node reset;
    private int champion = PENDING;

    public Bracket(int participants) {
        if (participants < 2 || participants > 16) {
            throw new IllegalArgumentException("Un tournoi compte de 2 à 16 participants : " + participants);
        }
        this.participants = participants;
        // Smallest power of two, at least 2, that holds everyone. For example, 5 participants give
        // size 8 and rounds 3.
        int size = 2;
        while (size < participants) size *= 2;
        this.rounds = Integer.numberOfTrailingZeros(size);

        // Tours de vainqueurs.
        List<List<Node>> w = new ArrayList<>();
        for (int r = 1; r <= rounds; r++) {
            List<Node> round = new ArrayList<>();
            // Round r holds size >> r matches. With size 8 that is 4, then 2, then 1.
            for (int i = 0; i < (size >> r); i++) round.add(add(Section.WINNERS, r, i));
            w.add(round);
        }
        for (int r = 1; r < rounds; r++) {
            List<Node> current = w.get(r - 1);
            for (int i = 0; i < current.size(); i++) {
                linkWinner(current.get(i), w.get(r).get(i / 2), i % 2);
            }
        }

        // Tours de perdants. Règle d'imbrication : à chaque tour pair, les
        // perdants descendant des vainqueurs se croisent dans l'ordre inverse.
        List<List<Node>> l = new ArrayList<>();
        // There are 2*(rounds-1) losers rounds, sized in pairs. With size 8 they hold 2, 2, 1 and
        // 1 matches.
        for (int r = 1; r <= 2 * (rounds - 1); r++) {
            int matches = size >> (((r + 1) / 2) + 1);
            List<Node> round = new ArrayList<>();
            for (int i = 0; i < matches; i++) round.add(add(Section.LOSERS, r, i));
            l.add(round);
        }

        grandFinal = add(Section.FINAL, 1, 0);
        reset = add(Section.FINAL, 2, 0);
        // Slot 0 of the grand final is always the winners-bracket finalist, and report relies on
        // this to decide whether the reset is played.
        linkWinner(w.get(rounds - 1).get(0), grandFinal, 0);

        if (rounds == 1) {
            // Deux participants : le perdant du seul match de vainqueurs rejoint la grande finale.
            linkLoser(w.get(0).get(0), grandFinal, 1);
        } else {
            // Les perdants du premier tour de vainqueurs entrent en perdants.
            List<Node> w1 = w.get(0);
            for (int i = 0; i < w1.size(); i++) {
                linkLoser(w1.get(i), l.get(0).get(i / 2), i % 2);
            }
            for (int r = 2; r <= 2 * (rounds - 1); r++) {
                List<Node> prev = l.get(r - 2);
                List<Node> current = l.get(r - 1);
                if (r % 2 == 0) {
                    // Tour pair : les survivants des perdants affrontent, en ordre
                    // inverse, les perdants du tour de vainqueurs suivant.
                    List<Node> dropping = w.get(r / 2);
                    // The dropping round is winners round r/2+1. With size 8, losers round 2 match
                    // 0 receives the loser of winners round 2 match 1.
                    for (int i = 0; i < current.size(); i++) {
                        linkWinner(prev.get(i), current.get(i), 0);
                        linkLoser(dropping.get(current.size() - 1 - i), current.get(i), 1);
                    }
                } else {
                    for (int i = 0; i < prev.size(); i++) {
                        linkWinner(prev.get(i), current.get(i / 2), i % 2);
                    }
                }
            }
            // With two or more winners rounds, the last losers round is even and takes the loser
            // of the winners final. Its winner is the other finalist.
            linkWinner(l.get(l.size() - 1).get(0), grandFinal, 1);
        }

        // Premier tour : placer les participants et résoudre les byes.
        List<Node> first = w.get(0);
        // Participant i meets participant i + first.size(). From 3 participants on, size/2 <
        // participants, so slot a is always filled and only b can be EMPTY. With 5 participants: 0
        // v 4, while 1, 2 and 3 get byes.
        for (int i = 0; i < first.size(); i++) {
            first.get(i).a = i < participants ? i : EMPTY;
            first.get(i).b = first.size() + i < participants ? first.size() + i : EMPTY;
        }
        // Byes cascade here, so no ready node ever has an EMPTY side.
        resolveByes();
    }

    public int participants() {
        return participants;
    }

    public int winnerRounds() {
        return rounds;
    }

    public List<Node> nodes() {
        return nodes;
    }

    public Node node(int id) {
        return nodes.get(id);
    }

    public int champion() {
        return champion;
    }

    public boolean isFinished() {
        return champion >= 0;
    }

    /** Matchs dont les deux côtés sont connus, prêts à être lancés. */
    public List<Node> readyNodes() {
        List<Node> ready = new ArrayList<>();
        for (Node n : nodes) {
            if (n.isReady()) {
                ready.add(n);
            }
        }
        return ready;
    }

    public void report(int nodeId, int winner) {
        Node n = nodes.get(nodeId);
        // Throws on an already decided node, which includes a reset closed as EMPTY, and on a
        // winner that is neither side.
        if (n.isDone() || (winner != n.a && winner != n.b)) {
            throw new IllegalStateException("Résultat invalide pour le match " + nodeId + " : " + winner);
        }
        n.playing = false;
        n.winner = winner;

        if (n == grandFinal) {
            if (winner == n.a) {
                // Les vainqueurs gagnent la série : le champion est connu.
                champion = winner;
                // Giving the reset winner EMPTY marks it as done, which keeps it out of readyNodes
                // and resolveByes.
                reset.a = EMPTY;
                reset.b = EMPTY;
                reset.winner = EMPTY;
            } else {
                // Second match final : les deux finalistes rejouent entre eux.
                reset.a = n.a;
                reset.b = n.b;
            }
            // Neither final has outgoing routes, so nothing is propagated.
            return;
        }
        if (n == reset) {
            champion = winner;
            return;
        }
        propagate(n);
        resolveByes();
    }

    private Node add(Section section, int round, int index) {
        Node n = new Node(nodes.size(), section, round, index);
        nodes.add(n);
        return n;
    }

    private static void linkWinner(Node from, Node to, int slot) {
        from.winnerTo = to.id;
        from.winnerSlot = slot;
    }

    private static void linkLoser(Node from, Node to, int slot) {
        from.loserTo = to.id;
        from.loserSlot = slot;
    }

    private void propagate(Node n) {
        place(n.winnerTo, n.winnerSlot, n.winner);
        place(n.loserTo, n.loserSlot, n.loser());
    }

    private void place(int target, int slot, int participant) {
        if (target < 0) return; // fin de route (le perdant est éliminé)
        Node to = nodes.get(target);
        if (slot == 0) to.a = participant;
        else to.b = participant;
    }

    /** Valide automatiquement les matchs à un seul entrant, en cascade. */
    private void resolveByes() {
        // Passes repeat until one full pass changes nothing.
        for (boolean changed = true; changed; ) {
            changed = false;
            for (Node n : nodes) {
                // Waits until both sides are known. A node with two real participants is played,
                // not resolved.
                if (n.winner != PENDING || n.a == PENDING || n.b == PENDING) continue;
                if (n.a >= 0 && n.b >= 0) continue;
                // If both sides are EMPTY the winner is EMPTY, and that empty slot keeps
                // propagating.
                n.winner = n.a >= 0 ? n.a : n.b;
                if (n == grandFinal) {
                    // Bye en finale : le finaliste présent est champion.
                    champion = n.winner;
                    // The grand final sets the champion without propagating, and the reset node
                    // stays untouched.
                    continue;
                }
                propagate(n);
                changed = true;
            }
        }
    }
}
