/*
 * Builds a layout tree for the words of a WamHits, skipping stopwords, and flattens it into the
 * list returned by getResult. fillIn drives the whole process: it filters the words, makes the
 * first kept word the root with the second below it, then places each further word beside the
 * existing node it scores highest with in the hits matrix. calcAngle then gives each direct child
 * of the root a radius and an angle, and buildResult walks the tree from root into result.
 */
package com.veldania.search.core.query.draw;

import com.veldania.search.core.query.DmkWord;
import com.veldania.search.core.query.WamHits;

import java.util.ArrayList;
import java.util.List;

public class WamCalculator {

	WamHits		hits;

	WamCNode	root;

	List		result;

	/**
	 * Indexes into hits of the kept words in their original order; only the first validnum entries
	 * are meaningful.
	 */
	int[]		valid;

	int			validnum;

	/**
	 * Count of nodes already placed in the tree, used to size and walk the flattened node list.
	 */
	int			nodenum;

	public void fillIn(WamHits hits, String[] stopwords){
		this.hits = hits;
		validCheck(hits, stopwords);
		// With no kept words nothing is built and result keeps its previous value.
		if (validnum == 0) {
			return;
		}

		// One kept word yields a one-node result with no tree, so root is not set on this path.
		if (validnum == 1) {
			result = new ArrayList(1);
			DmkWord w = hits.getWord(valid[0]);
			result.add(new WamCNode(w, valid[0]));
			return;
		}

		root = new WamCNode(hits.getWord(valid[0]), valid[0]);
		WamCNode n2 = new WamCNode(hits.getWord(valid[1]), valid[1]);
		n2.putInDown(root, 0);
		nodenum = 2;

		if (nodenum == validnum) {
			buildResult();
			return;
		}

		// Words are placed in hit order, so each is matched only against nodes placed before it.
		for (int i = 2; i < validnum; i++) {
			firstLoopAddNode(valid[i]);
			nodenum++;
		}

		calcAngle();
		buildResult();
	}

	/**
	 * check the hits, collect the indexes of words that are not stopwords.
	 */
	private void validCheck(WamHits hits, String[] stopwords){
		// Sized for every word because none may be a stopword.
		valid = new int[hits.getWordnum()];
		validnum = 0;

		boolean f;
		for (int i = 0; i < hits.getWordnum(); i++) {
			DmkWord w = hits.getWord(i);
			f = false;
			if (stopwords != null) {
				for (int j = 0; j < stopwords.length; j++) {
					if (w.getWord().equalsIgnoreCase(stopwords[j])) {
						f = true;
						break;
					}
				}
			}
			if (!f) {
				valid[validnum] = i;
				validnum++;
			}
		}
	}

	private void printAllNode() {
		List l = new ArrayList(nodenum);
		root.putIntoList(l);
		for (int i = 0; i < nodenum; i++) {
			WamCNode n = (WamCNode) l.get(i);
			n.print();
		}
	}

	/**
	 * Finds the placed nodes with the highest and second-highest matrix score against seq, then
	 * inserts seq above or below the best one; if every score is zero, it is appended below the
	 * root.
	 */
	private void firstLoopAddNode(int seq) {
		int maxmark = 0;
		WamCNode shouldn = root;
		int secondMM = 0;
		WamCNode secondSN = root;
		List l = new ArrayList(nodenum);
		root.putIntoList(l);
		boolean downdir = true;

		for (int i = 0; i < nodenum; i++) {
			WamCNode n = (WamCNode) l.get(i);
			int mark1 = hits.getMatrixValue(n.seq, seq);
			if (mark1 > maxmark) {
				secondMM = maxmark;
				secondSN = shouldn;

				maxmark = mark1;
				shouldn = n;
				downdir = false;
			}
			else if (mark1 > secondMM) {
				secondMM = mark1;
				secondSN = n;
				downdir = true;
			}
		}

		int cm = hits.getMatrixValue(shouldn.seq, secondSN.seq);
		// If the best and second-best nodes score lower with each other than the second-best
		// scores with the new word, the chosen side is flipped.
		if (cm < secondMM) downdir = !downdir;

		if (downdir) {
			if (shouldn.downcnum == 0) {
				new WamCNode(hits.getWord(seq), seq).putInDown(shouldn, 0);
				return;
			}

			for (int i = 0; i < shouldn.down.size(); i++) {
				WamCNode n = shouldn.down.get(i);
				int m1 = hits.getMatrixValue(shouldn.seq, n.seq);
				// Inserts before the first child that is linked to the parent more weakly than the
				// new word, otherwise appends.
				if (maxmark > m1) {
					new WamCNode(hits.getWord(seq), seq).putInDown(shouldn, i);
					return;
				}
			}

			new WamCNode(hits.getWord(seq), seq).putInDown(shouldn, shouldn.downcnum);
		}
		else {
			if (shouldn.upcnum == 0) {
				new WamCNode(hits.getWord(seq), seq).putInUp(shouldn, 0);
				return;
			}

			for (int i = 0; i < shouldn.up.size(); i++) {
				WamCNode n = shouldn.up.get(i);
				int m1 = hits.getMatrixValue(shouldn.seq, n.seq);
				if (maxmark > m1) {
					new WamCNode(hits.getWord(seq), seq).putInUp(shouldn, i);
					return;
				}
			}

			new WamCNode(hits.getWord(seq), seq).putInUp(shouldn, shouldn.upcnum);
		}
	}

	private void calcAngle() {
		root.radius = 0;
		root.angle = 0;
		int rsn = root.upcnum + root.downcnum;
		if (rsn == 0) return;

		WamCNode[] subs = root.allChildArray();

		int sn = subs.length;
		if (sn == 1) {
			WamCNode n = subs[0];
			n.radius = (double) root.word.getMark() / n.word.getMark();
			n.angle = 0;
			return;
		}

		double[] d = new double[sn];
		double sumd = 0.0;
		for (int i = 0; i < sn; i++) {
			int j = (i + 1) % sn;
			// Gap to the next child in a cycle; a score of 0 in both directions between two
			// children gives two equal gaps of ln 10001, so the angles are 0 and 180.
			d[i] = Math.log(10001.0 / (1 + hits.getMatrixValue(subs[i].seq, subs[j].seq)));
			sumd += d[i];
		}

		double ad = 0;
		int totala = 360;
		for (int i = 0; i < sn; i++) {
			WamCNode n = subs[i];
			// Ratio of the root's mark to the child's mark.
			n.radius = (double) root.word.getMark() / n.word.getMark();
			n.angle = (totala * ad) / sumd;
			ad += d[i];
		}
	}

	private void buildResult() {
		result = new ArrayList(validnum);
		root.putIntoList(result);
	}

	public List getResult() {
		return result;
	}

	public WamCNode getRootNode() {
		return root;
	}
}
