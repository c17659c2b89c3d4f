package cc.velroro.hotapp.bean;

/**
 * A labelled entry picked from the phone book: the label (display name), its position (the
 * contact _ID) and whether it is selected (the contact has a phone number).
 */
public class LabeledInfo {
	private String label;
	private int position;
	private boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
