/*
 * Penalizes crossing a node in proportion to the widths of its labels. init reads the weight from
 * the configuration, and penalize records the cost and fills the pre array with it.
 */
package app.layout.orth.util;

import app.table.ConstantTable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class LabelCrossingPenalty extends PenaltyBase {
	private double penalty;
	private boolean enabled;
	private static final long labelKey = ConstantTable.wrap(-2548763733924841633L, -1283221256652165819L, null).step(247075282524210L);

	@Override
	protected void init(LayoutGraphContext ctx) {
		super.init(ctx);
		this.penalty = this.getConfig().getPenaltyConfig().getPenaltySettings().getLabelCrossingWeight();
		// A weight of zero or below turns the penalty off, and every node then costs 0.
		this.enabled = this.penalty > 0.0D;
	}

	@Override
	void penalize(RouteHandle handle, Node n, Span[] spans, Connector[] connectors, double[] pre, double[] post) {
		long mark = labelKey ^ 0x3cd88d503242L;
		double cost = this.totalLabelWidth(n);
		this.addPenalty("punish node label crossing", cost, false);
		// With zero cost the pre array is left unchanged.
		if(cost > 0.0D) {
			Arrays.fill(pre, cost);
		}

	}

	/**
	 * Sums every label width times the weight: widths 10 and 4 with weight 2 give 28. A missing or
	 * empty width list gives 0.
	 */
	private double totalLabelWidth(Node n) {
		if(!this.enabled) {
			return 0.0D;
		} else {
			List list = (List)n.getAttribute(NodeKeys.LABEL_WIDTHS_KEY);
			if(list != null && list.size() != 0) {
				double sum = 0.0D;

				Double d;
				for(Iterator di = list.iterator(); di.hasNext(); sum += d.doubleValue() * this.penalty) {
					d = (Double)di.next();
				}

				return sum;
			} else {
				return 0.0D;
			}
		}
	}
}
