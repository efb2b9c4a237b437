package app.entry;

/**
 * One row of the defect check list grid: a check list id and title with its tick.
 */
public class CheckListEntry {
    public boolean checked;
    public boolean enabled;
    public String id;
    public String title;

    public CheckListEntry() {
    }

    public CheckListEntry(boolean checked, boolean enabled, String id, String title) {
        this.checked = checked;
        this.enabled = enabled;
        this.id = id;
        this.title = title;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
