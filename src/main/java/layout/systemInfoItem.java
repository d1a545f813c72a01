package layout;

/**
 * One row of the system info list: a label on the left and its value on the right.
 */
public class systemInfoItem {
    String leftText;
    String rightText;

    public systemInfoItem(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }
}
