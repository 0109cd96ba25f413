/*
 * Plain data holder for one timeline row, filled through setters and read by TimeLineAdapter when
 * binding and on tap. Several fields carry marker strings: "no" in where, who, contents or pic
 * means that part is absent, and "0" in pill hides the pill icon.
 */
package evtevik.com.jinidiet;

public class TimeLineItem {

    private String time;
    /**
     * Holds the name of a string resource, not the text, and the adapter looks up the text by that
     * name.
     */
    private String titleResName;
    private String pill;
    private String where;
    private String who;
    private String contents;
    /**
     * Base64-encoded image text, or "no", decoded only when its row is tapped.
     */
    private String pic;

    public String getContents() {
        return contents;
    }

    public String getPic() {
        return pic;
    }

    public String getPill() {
        return pill;
    }

    public String getTime() {
        return time;
    }

    public String getTitleResName() {
        return titleResName;
    }

    public String getWhere() {
        return where;
    }

    public String getWho() {
        return who;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPill(String pill) {
        this.pill = pill;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitleResName(String titleResName) {
        this.titleResName = titleResName;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setWho(String who) {
        this.who = who;
    }
}
