/*
 * Plain holder pairing an integer profession id with its name, printed by toString as
 * "ProfessionInfo [id=..., name=...]".
 */
package cc.velroro.hotapp.model;

/**
 * 职业类别实体类
 * 
 */
public class ProfessionInfo {
	private int professionId;
	private String professionName;

	public int getProfessionId() {
		return professionId;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	@Override
	public String toString() {
		return "ProfessionInfo [id=" + professionId + ", name="
				+ professionName + "]";
	}
}
