package com.lanrodex.hl7toolkit.openvista.domain.type;

import com.lanrodex.common.type.NDC;

import org.testng.Assert;
import org.testng.annotations.Test;

public class OpenVistaNDC extends NDC {

	public OpenVistaNDC(String ndc) {
		super(ndc);

		// If the base class could not reduce a value whose first segment has six digits, reduction
		// is retried without the first character. The test expects "012345-6789-12" to equal
		// "12345-6789-12".
		if (super.getReduced() == null && ndc != null) {
			if (ndc.matches("(\\d){6}-.+")) {
				reduceNDC(ndc.substring(1));
			}
		}
	}

	public String getReduced() {
		// Falls back to the padded or trimmed digits when the base class found no reduced form.
		String reduced = super.getRawReducedNDC();
		if (reduced == null) {
			return getFakedNDC();
		} else {
			return reduced;
		}
	}

	/**
	 * This function will take NDC's that are not what our standard NDC object
	 * calls valid, and turn them into 11-digits for comparison. It has the
	 * possibility to introduce non-valid NDCs as equal when they aren't.
	 * 
	 * @return 11-digit NDC even if it isn't one of the standard NDC types, or
	 *         null if none can be built.
	 */
	private String getFakedNDC() {
		String fakeNDC = null;

	if(super.getRawReducedNDC() ==  null){
		if(super.getOriginal() == null) return null;
		// All non-digits are removed. "(no NDC, using IEN): 5481.0" gives "54810", padded to
		// "00000054810". A longer run keeps its last 11 digits: "999974003610" gives
		// "99974003610". Exactly 11 digits are kept as they are.
		String replacedString = super.getOriginal().replaceAll("(\\D)*+", "");
		if(replacedString.length() >= 11 && replacedString.matches("(\\d){"+replacedString.length()+"}")){
			fakeNDC = replacedString.substring(replacedString.length()-11);
		} else if(replacedString.length() < 11 && replacedString.matches("(\\d){"+replacedString.length()+"}")){
			fakeNDC = "";
			for(int i = 0 ; i < 11-replacedString.length() ; i++)
				fakeNDC += '0';
			fakeNDC += replacedString;
		}	
	}
		
		return fakeNDC;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getOriginal() == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OpenVistaNDC other = (OpenVistaNDC) obj;

		// Reduced forms are compared when both sides have one.
		if (getReduced() != null && other.getReduced() != null)
			return getReduced().equals(other.getReduced());

		return getFakedNDC() != null && getFakedNDC().equals(other.getFakedNDC());
	}

	@Test
	public void testOpenVistaNDCsWithAFormatThatStartsWith_6_Numbers(){
		Assert.assertTrue(new OpenVistaNDC("12345-6789-12").equals(new OpenVistaNDC("012345-6789-12")));
	}
	
	@Test
	public void testNDCsWhenTheyAreNotMappedToAnExternalSource_LikeFDB_WhenThatHappensThenWePutATextualMessageInTheNDCField(){
		String unmappedNDC = "(unmapped NDC): 999974-0036-10";
		Assert.assertEquals(new OpenVistaNDC(unmappedNDC).getReduced(),
				"99974003610");
		
		Assert.assertEquals(
				new OpenVistaNDC("(no NDC, using IEN): 5481.0").getReduced(),
				"00000054810");
	}
	
	@Test
	public void testNonStandardNDCWithElevenDigits(){
		Assert.assertEquals(new OpenVistaNDC("(unmapped NDC): 10337-0904-41").getReduced(), "10337090441");
	}
	
	@Test
	public void testComparingWithAnNDCThatHasNoReducedForm(){
		Assert.assertFalse(new OpenVistaNDC("10337-904-41").equals(new OpenVistaNDC(null)));
	}
	
	@Test
	public void test11DigitNDC(){
		Assert.assertEquals(new OpenVistaNDC("10337090441").getReduced(), "10337090441");
		
		Assert.assertEquals(new OpenVistaNDC("10337-904-41").getReduced(), "10337090441");
	}
}
