/*
 * Keeps fields in the order they were added. get and find scan the list and return the first match
 * by number or by name, skipping null entries. getSeqFI returns the first sequence field (type 6)
 * and howManySequenceField counts such fields; sortno is only stored.
 */
package com.veldania.search.core.db.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A DB definition: its fields, found by number or name, and the number of the sort field.
 */
public class FieldInfos {
	List<FieldInfo> infos = new ArrayList<FieldInfo>();
	int sortno;

	public void add(FieldInfo info) {
		infos.add(info);
	}

	/**
	 * The field whose number is sn, or null.
	 */
	public FieldInfo get(int sn) {
		for (FieldInfo fi : infos) {
			if (fi != null && fi.getSn() == sn)
				return fi;
		}
		return null;
	}

	public int size() {
		return infos.size();
	}

	public FieldInfo find(String name) {
		for (FieldInfo fi : infos) {
			if (fi != null && fi.getName().equals(name))
				return fi;
		}
		return null;
	}

	public List<FieldInfo> getInfos() {
		// Returns the list itself, so changes made through it change the definition.
		return infos;
	}

	public int getSortno() {
		return sortno;
	}

	public void setSortno(int sortno) {
		this.sortno = sortno;
	}

	public FieldInfo getSeqFI() {
		for (FieldInfo fi : infos) {
			if (fi != null && fi.isSequenceField())
				return fi;
		}
		return null;
	}

	public int howManySequenceField() {
		int n = 0;
		for (FieldInfo fi : infos) {
			if (fi != null && fi.isSequenceField())
				n++;
		}
		return n;
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("fields:").append(infos.size()).append(" sortno:").append(sortno).append("\n");
		for (FieldInfo fi : infos)
			strb.append(fi).append("\n");
		return strb.toString();
	}
}
