/*
 * A plain immutable value holding one status list row: its icon resource, its percent and suffix,
 * the text below it, and a kind code that decides its right-hand content.
 */
package layout;

public class statusFirstElem {
    private int leftIconId;
    private int percent;
    private String below_percent;
    private String suffix;
    /**
     * Kind code read by status.MyListAdapter: 1 RAM, 2 storage, 3 data, 4 ad, 5 game.
     */
    private int specificRight;

    public statusFirstElem(int leftIconId, int percent, String below_percent, String suffix, int specificRight) {
        this.leftIconId = leftIconId;
        this.percent = percent;
        this.below_percent = below_percent;
        this.suffix = suffix;
        this.specificRight = specificRight;
    }

    public int getLeftIconId() {
        return leftIconId;
    }

    public int getPercent() {
        return percent;
    }

    public String getBelow_percent() {
        return below_percent;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getSpecificRight() {
        return specificRight;
    }
}
