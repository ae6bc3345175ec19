/*
 * Turns free-text drug package descriptions into a numeric package size and a unit code, and
 * builds labeled identifiers for drugs whose NDC could not be mapped. extractPackageSize takes the
 * first number in a whitespace-split string. When the text has the "N x M" shape, it hands off to
 * extractMultiplePackageSize and returns the product instead.
 * determinePackageSizeUnitsCodeFromDescription maps the first recognized unit word to "1", "2" or
 * "3". Each prefix constant pairs with a regex, so a label built by formatUnmappedNDC can later be
 * stripped with replaceAll. The TestNG methods at the end pin down these behaviors.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.Drug;

import org.testng.Assert;
import org.testng.annotations.Test;

public class
    PackagedDrugHelper
{
    /**
     * Each prefix and its regex must change together. The regex escapes the parentheses, anchors
     * at the start with ^, and ends with \s to consume the single space the prefix ends with.
     */
    public static final String UNMAPPED_NDC_PREFIX = "(unmapped NDC): ";
    public static final String UNMAPPED_NDC_REGEX = "^\\(unmapped NDC\\):\\s";
    public static final String MISSING_NDC_PREFIX = "(no NDC, using IEN): ";
    public static final String MISSING_NDC_REGEX = "^\\(no NDC, using IEN\\):\\s";

    /**
     *  This code tries to determine a package size from the package size string.  The method is to go through the
     *  parts (assuming the string is space delimited) and try to convert each part into a number.  Sometimes
     *  the size may be listed as multiple items like "10 x 10 UNITS"  We will try to ignore the "x" and return
     *  "100".
     */
    public static Double extractPackageSize(String packageSizeString)
    {
        // Stays null for null input, and also when no token parses as a number.
        Double packageSize = null;

        if (packageSizeString != null)
        {
            packageSizeString = packageSizeString.trim();

            // Splitting on a single whitespace character turns runs of spaces into empty tokens.
            // Those fail to parse and are skipped below.
            String parts[] = packageSizeString.split("\\s");

            //  Check for the "10 x 10" case: an x that is not part of a word, followed by a
            //  plain number
            if (packageSizeString.matches(".*\\d.*(?<![a-zA-Z])[xX]\\s*\\d+(\\.\\d+)?(\\s.*)?"))
            {
                // matches needs the whole string to fit this shape: a digit somewhere before an x
                // or X with no letter directly before it, then optional spaces and a number, then
                // the end or whitespace. "10X10 UNITS" and "24 IN x 12 IN" come here. The
                // lookbehind skips the x in "EXP", and "10 x 5ML" fails because ML follows the
                // number directly.
                return extractMultiplePackageSize(packageSizeString);
            }
            else
            {
            	  // The first token that parses wins and later numbers are ignored, so "60 GM"
            	  // gives 60. Parsing follows Double's string rules, so a token such as "1e3" also
            	  // counts as a number.
            	  for (int i=0;i<parts.length; i++)
                  {
                      try
                      {
                          packageSize = new Double(parts[i]);
                          break;  //  We're done!
                      }
                      catch (NumberFormatException e)
                      {
                          //  ignore -- probably a string.
                      }
                  }
            }
        }

        return packageSize;
    }

    /**
     *  This code tries to sort through the labels used to describe the package contents and determine
     *  which code will be used here (EA, ML, GM).  If it can't figure it out, it defaults to 1 (EA)
     */
    public static String determinePackageSizeUnitsCodeFromDescription(String packageDescription)
    {
        // Null input, empty input and text with no recognized unit word all keep this default.
        String packageSizeUnitsCode = "1"; //  The default is EA

        if (packageDescription != null)
        {
            packageDescription = packageDescription.trim();

            // An empty string splits into one empty token, which matches no unit pattern and
            // leaves the default.
            String parts[] = packageDescription.split("\\s");

            // Tokens are scanned left to right and the first recognized unit ends the scan. For "4
            // each 5" the result is "1" from "each".
            for (int i = 0; i < parts.length; i++)
            {
                String part = parts[i].trim();

                // matches compares the whole token and accepts only the listed spellings, so mixed
                // forms such as "Ml" or "Gram" are not recognized and fall through.
                if (part.matches("(EA|ea)|(EACH|each)"))//  Simple case
                {
                    packageSizeUnitsCode = "1";
                    break;  //  We're done!
                }
                else if (part.matches("(ML|ml|mL)|(MILLILITERS|milliliters)|(MILLILITER|milliliter)"))//  Simple case
                {
                    packageSizeUnitsCode = "2";
                    break;  //  We're done!
                }
                else if (part.matches("(GM|gm)|(GRAM|gram)|(GRAMS|grams)|(G|g)"))//  Simple case
                {
                    // The single letter G or g also counts, so "100 G" gives "3", as does any
                    // standalone g token anywhere in the text.
                    packageSizeUnitsCode = "3";
                    break;  //  We're done!
                }
            }
        }

        return packageSizeUnitsCode;
    }

    /**
     * d must be non-null, since getNdc is called on it directly. A drug whose NDC is "abc" yields
     * "(unmapped NDC): abc". A null or empty NDC falls back to the key with the other prefix.
     */
    public static String formatUnmappedNDC(Drug d)
    {
        String NDC = null;
        if (d.getNdc() != null && d.getNdc().length() > 0)
        {
            NDC = UNMAPPED_NDC_PREFIX + d.getNdc();
        }
        else
        {
            NDC = MISSING_NDC_PREFIX + d.getKey();
        }

        return NDC;
    }

    /**
     * This handles the "10 x 10 Units" case and tries to return the package size in units.
     */
    private static Double extractMultiplePackageSize(String packageSizeString)
    {
        // Stays null unless the guard below passes and two numbers are found. The guard needs the
        // whole string to begin with a digit, followed later by an x and then another digit, so
        // text such as "BOX 10 x 10" returns null here.
        Double packageSize = null;

        //  Check for the "10 x 10" case
        if (packageSizeString != null && packageSizeString.matches("(\\d).*[xX].*(\\d).*"))
        {
            // Splits on x or whitespace, so "10x10 UNITS" gives "10", "10", "UNITS". "24 IN x 12
            // IN" gives "24", "IN", "", "", "12", "IN", and the empty tokens simply fail to parse.
            // An x inside a word also splits it, which is harmless because the pieces are not
            // numbers.
            String parts[] = packageSizeString.split("([xX])|(\\s)");

            Double part1 = null;
            Double part2 = null;

            // Fills part1 first, then part2. The break only fires on the token after both are set,
            // so in "10x10x10" the third number is never used and the result is 100.
            for (int i = 0; i < parts.length; i++)
            {
                try
                {
                    if (part1 == null)
                    {
                        part1 = new Double(parts[i]);
                    }
                    else
                    {
                        if (part2 == null)
                        {
                            part2 = new Double(parts[i]);
                        }
                        else
                        {
                            break; //  We've found both.
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    //  ignore -- probably a string.
                }
            }

            if (part1 != null && part2 != null)
            {
                // For "10 x 10 UNITS" this is 10 * 10 = 100. If only one number parsed, the result
                // stays null.
                packageSize = part1 * part2;
            }
        }

        return packageSize;
    }


    /**
     * TestNG instantiates this class to run these methods. Assert.assertEquals takes the actual
     * value first, and Double results are compared with equals.
     */
    @Test
    public void testExtractingPackageSizes()
    {
        Assert.assertEquals(extractPackageSize("60 GM"), new Double(60d));
        Assert.assertEquals(extractPackageSize("   100   "), new Double(100d));
        // No token parses, so the loop finishes without a value and null comes back.
        Assert.assertEquals(extractPackageSize("not numbers here"), null);

        Assert.assertEquals(extractPackageSize("10 x 10 UNITS"), new Double(100d));
        Assert.assertEquals(extractPackageSize("10 X 10 UNITS"), new Double(100d));
        Assert.assertEquals(extractPackageSize("10X10 UNITS"), new Double(100d));
        Assert.assertEquals(extractPackageSize("10x10 UNITS"), new Double(100d));
        // The x here stands alone after "IN", so the product path runs: 24 * 12 = 288.
        Assert.assertEquals(extractPackageSize("24 IN x 12 IN"), new Double(288d));

        // An x inside a word, or before a number joined to its unit, is no multiplication: the
        // first number is the size.
        Assert.assertEquals(extractPackageSize("30 GM TUBE EXP 2027"), new Double(30d));
        // After the x, the regex matches " 5" and then needs the end or whitespace, but "ML"
        // follows. The single-number scan therefore runs and returns the first token, 10.
        Assert.assertEquals(extractPackageSize("10 x 5ML"), new Double(10d));
        // The trailing "2" does not change the result, because the single-number scan stops at
        // "10".
        Assert.assertEquals(extractPackageSize("10 x 5ML VIAL 2"), new Double(10d));
    }

    @Test
    public void testDetermining_EACH_PackageUnitsTypeFromPackageDescription()
    {
        // Empty and null inputs both fall through to the default code.
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(""), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(null), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 things"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("EA"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("ea"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("EACH"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("each"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("1 EA"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("2 ea"), "1");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("3 EACH"), "1");
        // The later "5" is never examined, because "each" already ended the scan.
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("4 each 5"), "1");
    }

    @Test
    public void testDetermining_ML_PackageUnitsTypeFromPackageDescription()
    {
        // Each accepted spelling is checked bare, padded with spaces, after a number, and before
        // extra words.
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("ML"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 ML"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 ML   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 ML PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("mL"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 mL"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 mL   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 mL PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("ml"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 ml"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 ml   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 ml PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("MILLILITERS"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 MILLILITERS"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 MILLILITERS   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 MILLILITERS PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("milliliters"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 milliliters"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 milliliters   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 milliliters PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("MILLILITER"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 MILLILITER"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 MILLILITER   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 MILLILITER PER SOMETHING"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("milliliter"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 milliliter"), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("   200 milliliter   "), "2");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("200 milliliter PER SOMETHING"), "2");
    }

    @Test
    public void testDetermining_GRAM_PackageUnitsTypeFromPackageDescription()
    {
        // The same four placements are checked for every gram spelling, including the single
        // letters G and g.
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("GM"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" GM "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GM"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GM and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("gm"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" gm "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 gm"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 gm and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("GRAM"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" GRAM "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GRAM"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GRAM and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("gram"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" gram "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 gram"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 gram and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("GRAMS"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" GRAMS "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GRAMS"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 GRAMS and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("grams"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" grams "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 grams"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 grams and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("G"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" G "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 G"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 G and other text"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("g"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription(" g "), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 g"), "3");
        Assert.assertEquals(determinePackageSizeUnitsCodeFromDescription("100 g and other text"), "3");
    }

    @Test
    public void makeSureThatRegexStringsWork()
    {
        // replaceAll with the ^-anchored regex removes the label only at the start, along with the
        // one space after it, leaving the rest untouched.
        Assert.assertEquals(("(unmapped NDC): Some other stuff").replaceAll(UNMAPPED_NDC_REGEX, ""), "Some other stuff");
        Assert.assertEquals(("(no NDC, using IEN): Some other stuff").replaceAll(MISSING_NDC_REGEX, ""), "Some other stuff");
    }


}
