/*
 * Public-field record for one star, whose equality and hash depend on starName and starId only.
 */
package com.solnorio.model;

import java.io.Serializable;

public class StarEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643830L;
	public String starName;
	public String starId; // 明星姓名 id
	public String photoUri;
	public String photoUrlPre;
	public String photoUrl; // 明星相关的东西
	public String enjoyNum;
	public String newsType;
	public boolean mHongdian = false;
	public boolean isSelected;// 是否被选中

	/**
	 * Flags and other fields are ignored, so two entries with the same name and id count as equal;
	 * a non-StarEntity argument falls to Object identity, which gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StarEntity) {
			StarEntity starEntity = (StarEntity) obj;

			return this.starName.equals(starEntity.starName)
					&& this.starId.equals(starEntity.starId);
		} else {
			return super.equals(obj);
		}
	}

	/**
	 * For name "a" and a null id: 31 * 97 + 0 = 3007.
	 */
	@Override
	public int hashCode() {
		int result = starName == null ? 0 : starName.hashCode();
		return 31 * result + (starId == null ? 0 : starId.hashCode());
	}

}
