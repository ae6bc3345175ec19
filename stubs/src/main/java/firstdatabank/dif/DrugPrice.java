/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

import java.util.Date;

public class DrugPrice {

	private final double price;
	private final Date effectiveDate;
	private final FDBPricingSource source;
	private final String category;

	DrugPrice(double price, Date effectiveDate, FDBPricingSource source, String category) {
		this.price = price;
		this.effectiveDate = effectiveDate;
		this.source = source;
		this.category = category;
	}

	public double getPrice() {
		return price;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public FDBPricingSource getSource() {
		return source;
	}

	public String getCategory() {
		return category;
	}
}
