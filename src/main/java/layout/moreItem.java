/*
 * Holds one list row's text, which the more screen's adapter shows.
 */
package layout;

public class moreItem {
    String txt;

    public moreItem(String txt){
        this.txt = txt;
    }

    public String getTxt(){
        return txt;
    }
}
