/*
 * One report reason: a display name, a selection flag the presenter uses to keep a single choice,
 * and the code sent as complain_type.
 */
package report2;

public class ReportType {

	private String name;
	private boolean selected;
	private String type;

	public ReportType() {
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getType() {
		return type;
	}

	public ReportType(String name, boolean selected, String type) {
		this.name = name;
		this.selected = selected;
		this.type = type;
	}
}
