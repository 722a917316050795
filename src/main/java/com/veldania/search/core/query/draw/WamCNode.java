package com.veldania.search.core.query.draw;

import com.veldania.search.core.query.DmkWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A word in the association tree. Children hang on two ordered sides, up and down; radius and
 * angle (in degrees) place the node relative to its parent.
 */
public class WamCNode {

	int				seq;

	DmkWord			word;

	WamCNode		parent;

	List<WamCNode>	up		= new ArrayList<WamCNode>();

	List<WamCNode>	down	= new ArrayList<WamCNode>();

	/**
	 * putInUp and putInDown keep these equal to up.size() and down.size(). allChildArray sizes its
	 * array from them, so children added to the lists directly leave it the wrong size.
	 */
	int				upcnum;

	int				downcnum;

	double			radius;

	double			angle;

	public WamCNode(DmkWord word, int seq) {
		this.word = word;
		this.seq = seq;
	}

	void putInDown(WamCNode parent, int index) {
		// index must lie between 0 and the list's size. The node is not taken off any earlier
		// parent's list.
		parent.down.add(index, this);
		parent.downcnum++;
		this.parent = parent;
	}

	void putInUp(WamCNode parent, int index) {
		parent.up.add(index, this);
		parent.upcnum++;
		this.parent = parent;
	}

	/**
	 * Adds this node, then its up subtrees and its down subtrees, depth-first.
	 */
	void putIntoList(List<WamCNode> l) {
		// Preorder: a node comes before all of its children, and the up side before the down side.
		l.add(this);
		for (WamCNode n : up)
			n.putIntoList(l);
		for (WamCNode n : down)
			n.putIntoList(l);
	}

	WamCNode[] allChildArray() {
		// Up children first, then down, each in list order.
		WamCNode[] a = new WamCNode[upcnum + downcnum];
		int i = 0;
		for (WamCNode n : up)
			a[i++] = n;
		for (WamCNode n : down)
			a[i++] = n;
		return a;
	}

	void print() {
		System.out.println("seq=" + seq + "\tword=" + word.getWord() + "\tradius=" + radius + "\tangle=" + angle
				+ "\tup=" + upcnum + "\tdown=" + downcnum);
	}
}
