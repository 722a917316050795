package com.veldania.search.core.query.draw;

import java.util.List;
import java.util.Locale;

/**
 * Lays the nodes of a WamCalculator result on a size x size canvas with the root at the centre.
 * Each node sits radius away from its parent at its angle; the farthest node reaches the edge.
 */
public class WamHtml {

	int				size;

	List<WamCNode>	nodes;

	public WamHtml(int size) {
		this.size = size;
	}

	public void fillIn(List<WamCNode> nodes) {
		this.nodes = nodes;
	}

	/**
	 * One line per node: word, mark, docnum, radius, angle and its (x,y) on the canvas, y growing
	 * downwards. Returns an empty string when there are no nodes.
	 */
	public String output_text() {
		if (nodes == null || nodes.isEmpty())
			return "";

		// An infinite or undefined radius (a child mark of zero) is drawn at the largest finite one.
		double maxr = 0;
		for (WamCNode n : nodes) {
			if (isFinite(n.radius) && n.radius > maxr)
				maxr = n.radius;
		}

		int num = nodes.size();
		double[][] pos = new double[num][];
		double far = 0;
		for (int i = 0; i < num; i++) {
			pos[i] = position(nodes.get(i), maxr);
			far = Math.max(far, Math.hypot(pos[i][0], pos[i][1]));
		}

		// The farthest node is drawn at distance centre, so it reaches the edge. For example, size
		// 400 and far 50 give unit 4.
		double centre = size / 2.0;
		// When every node sits on the root (far is 0), unit is 0 and all nodes land at the centre.
		double unit = far > 0 ? centre / far : 0;
		StringBuffer strb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			WamCNode n = nodes.get(i);
			strb.append(n.word.getWord())
					.append("\tmark=").append(n.word.getMark())
					.append("\tdocnum=").append(n.word.getDocnum())
					.append(String.format(Locale.ROOT, "\tradius=%.2f\tangle=%.2f", n.radius, n.angle))
					.append("\t(").append(Math.round(centre + pos[i][0] * unit))
					.append(",").append(Math.round(centre - pos[i][1] * unit))
					.append(")\n");
		}
		return strb.toString();
	}

	/**
	 * Recurses up to the root. Each call builds on the fresh array the root returns, so no two
	 * nodes share an array.
	 */
	private double[] position(WamCNode n, double maxr) {
		if (n.parent == null)
			return new double[2];
		double[] p = position(n.parent, maxr);
		// A non-finite radius is drawn at maxr, the same value used when maxr was measured.
		double r = isFinite(n.radius) ? n.radius : maxr;
		double a = Math.toRadians(n.angle);
		p[0] += r * Math.cos(a);
		p[1] += r * Math.sin(a);
		return p;
	}

	private static boolean isFinite(double d) {
		return !Double.isNaN(d) && !Double.isInfinite(d);
	}
}
