/*
 * Fixed ladder of tiers, each with a rank and a flagged bit. VALUES holds them so that the index
 * equals the rank, except the last entry, a flagged second tier at rank 10. next moves an
 * unflagged tier one step up VALUES and leaves a flagged tier in place, and isAtMost compares
 * tiers by rank with the flags breaking ties.
 */
package model.tier;

public class Tier {
    public static final Tier LEVEL_0 = new Tier(0, false);

    public static final Tier LEVEL_1 = new Tier(1, true);

    public static final Tier LEVEL_2 = new Tier(2, false);

    public static final Tier LEVEL_3 = new Tier(3, true);

    public static final Tier LEVEL_4 = new Tier(4, false);

    public static final Tier LEVEL_5 = new Tier(5, true);

    public static final Tier LEVEL_6 = new Tier(6, false);

    public static final Tier LEVEL_7 = new Tier(7, true);

    public static final Tier LEVEL_8 = new Tier(8, false);

    public static final Tier LEVEL_9 = new Tier(9, true);

    public static final Tier LEVEL_10 = new Tier(10, false);

    public static final Tier LEVEL_10_ALT = new Tier(10, true);

    public static final Tier[] VALUES = {
            LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_10_ALT
    };

    public final int rank;

    public final boolean flagged;

    private Tier(int rank, boolean flagged) {
        this.rank = rank;
        this.flagged = flagged;
    }

    /**
     * Example: LEVEL_4 returns VALUES[5], which is LEVEL_5; LEVEL_10 returns VALUES[11], which is
     * LEVEL_10_ALT, and since that one is flagged it returns itself from then on.
     */
    public Tier next() {
        if (!this.flagged) {
            return VALUES[this.rank + 1];
        }
        return this;
    }

    /**
     * True when this rank is lower, or when the ranks are equal and this tier is unflagged or is
     * LEVEL_9. Example: LEVEL_10.isAtMost(LEVEL_10_ALT) is true and
     * LEVEL_10_ALT.isAtMost(LEVEL_10) is false; LEVEL_3.isAtMost(LEVEL_3) is false while
     * LEVEL_9.isAtMost(LEVEL_9) is true.
     */
    public boolean isAtMost(Tier tier) {
        int ownRank = this.rank;
        int otherRank = tier.rank;
        return ownRank < otherRank || ((!this.flagged || LEVEL_9 == this) && ownRank == otherRank);
    }
}
