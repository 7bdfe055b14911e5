/*
 * Turns one product record from an import line, or from values already split out by a caller, into
 * fields, then binds those fields to prepared statements supplied by the caller. The formats are
 * pipe-delimited, alternate pipe-delimited, semicolon, two fixed-width layouts,
 * configurable-separator records and direct values. Each parser fills a subset of the shared
 * fields, and the bind methods read them back; the file type from FileLoader.getFtype() picks the
 * column layout for sections, groups, products and label formats. Several parsers append to fields
 * with += and points keeps growing, so clear() has to run between records when one instance is
 * reused. The add... methods only queue batch rows, while the execute... methods run the statement
 * at once.
 */
package load.file;

import com.evbebex.crud.Common;
import com.evbebex.util.ImageTools;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one product record; its public fields are read and written directly by callers as well as
 * by the parsers and bind methods below.
 */
class FoodProduct {

    /**
     * Bound as parameter 1 of every product, price, nutrition and point statement, so each row
     * written for a record carries this code.
     */
    public long productCode = 0L;
    /**
     * Bound as column 2 for SYSTEL and SYSTEL_DB files and by executeSimpleInsert; other file
     * types bind the product code as text there instead.
     */
    public String altCode = "0";
    public int section = 0;
    public String sectionName = "";
    public int group = 0;
    public String groupName = "";
    public String imageFile = "";
    private String extraText = "";
    /**
     * The parsers set only 'P' or 'U'; executeShortInsert also maps 'E' and 'C' to their own
     * column values.
     */
    public char saleType = 'P';
    public String name = "";
    public String description = "";
    /**
     * Stored in currency units. The pipe and fixed-width parsers divide a cents field by 100,
     * while the separator record and direct-value initialisers take the value as given; -99 marks
     * an absent price for addPriceBatch.
     */
    public double price = 0D;
    /**
     * The default 0 passes the non-negative check in addPriceBatch, so a record whose parser never
     * sets this field still gets a second price row of 0.
     */
    private double altPrice = 0D;
    /**
     * Day count as read. addProductBatch and the insert methods may store it one day shorter,
     * depending on file type.
     */
    public int validityDays = 0;
    private boolean sellableFlag = false;
    public boolean printValidity = false;
    public char active = 'Y';
    private int rank = 0;
    private String notes = "";

    /**
     * 0 means no nutrition rows are written by either nutrition batch method; the parsers set 1 or
     * 3 when a record has nutrition data.
     */
    public int servingMode = 0;
    /**
     * Bound as column 5 of every row written by addNutritionBatchLabeled.
     */
    public String servingCode = "0";
    /**
     * Appended to with += by the parsers, so a leftover value from an earlier record would be
     * prefixed to the new one unless clear() ran first.
     */
    public String servingDesc = "";
    /**
     * Display text such as "250 kcal 1047 kj" rather than a number. The nutrient strings below
     * likewise carry their units or a trailing "%".
     */
    public String energy = "";
    public String carbs = "";
    public String protein = "";
    public String fat = "";
    public String saturatedFat = "";
    public String transFat = "";
    public String fiber = "";
    public String sodium = "";
    public String energyPct = "";
    public String carbsPct = "";
    public String proteinPct = "";
    public String fatPct = "";
    public String saturatedPct = "";
    public String transPct = "";
    public String fiberPct = "";
    public String sodiumPct = "";
    private String sugars = "";
    private String sugarsPct = "";
    private String addedSugars = "";
    private String addedSugarsPct = "";
    /**
     * None of this class's parsers set it. When blank, addProductBatch binds SQL NULL as column
     * 19.
     */
    public String extraCode = "";
    private String sweetenerFlag = "";
    private String caffeineFlag = "";

    private String remark = "";
    public int level = 0;
    public String tag = "";
    private int hasTare = 0;
    /**
     * Kept as text and parsed only when bound, with a comma read as a decimal point; an empty
     * value is bound as 0.
     */
    public String tare = "";
    private int spareCount1 = 0;
    private String memo = "";
    private int spareInt = 0;
    private String spareText = "";
    public int count = 0;
    public String detail = "";
    private int spareCount2 = 0;
    public String ingredients = "";
    private int spareNumber = 0;
    public String allergens = "";
    /**
     * The separator, alternate pipe and direct-value paths set "Y". Bound as column 13 for every
     * file type except COTO.
     */
    public String extraFlag = "N";
    public String comment = "";
    private int spareRank = 0;
    private String spareLabel = "";

    public int reservedValue = 0;
    public String shortName = "";
    /**
     * Each Pair holds two Doubles from addPoint. The key is the line's third field and the value
     * is its second.
     */
    public List<Pair> points;
    /**
     * Label lookup keys for COTO files, such as "P " followed by an upper-cased code. An empty key
     * means none, and nothing is looked up.
     */
    private String labelKeyFirst = "";
    private String labelKeySecond = "";
    /**
     * The four source fields are filled only by parseSemicolonLine.
     */
    public String sourceId = "";
    public String sourceName = "";
    public String sourceRef = "";
    public int sourceIndex = 0;

    /**
     * Creates the points list here because clear() and addPoint use it without a null check.
     */
    public FoodProduct() {
        super();
        points = new LinkedList();
    }

    /**
     * Returns the fields to their declared defaults so the next record does not inherit appended
     * text or points. group and level are not reset here and keep whatever they held.
     */
    public final void clear() {
        productCode = 0L;
        altCode = "0";
        section = 0;
        sectionName = "";
        group = 0;
        groupName = "";
        saleType = 'P';
        name = "";
        description = "";
        price = 0D;
        altPrice = 0D;
        validityDays = 0;
        sellableFlag = false;
        printValidity = false;
        active = 'Y';
        rank = 0;
        notes = "";

        servingMode = 0;
        servingCode = "0";
        servingDesc = "";
        energy = "";
        carbs = "";
        protein = "";
        fat = "";
        saturatedFat = "";
        transFat = "";
        fiber = "";
        sodium = "";
        energyPct = "";
        carbsPct = "";
        proteinPct = "";
        fatPct = "";
        saturatedPct = "";
        transPct = "";
        fiberPct = "";
        sodiumPct = "";
        extraCode = "";

        imageFile = "";
        extraText = "";
        remark = "";
        tag = "";
        hasTare = 0;
        tare = "";
        spareCount1 = 0;
        memo = "";
        spareInt = 0;
        spareText = "";
        count = 0;
        detail = "";
        spareCount2 = 0;
        ingredients = "";
        spareNumber = 0;
        allergens = "";
        extraFlag = "N";
        comment = "";
        spareRank = 0;
        spareLabel = "";
        reservedValue = 0;
        shortName = "";
        points.clear();
        sugars = "";
        sugarsPct = "";
        addedSugars = "";
        addedSugarsPct = "";
        sweetenerFlag = "";
        caffeineFlag = "";
        labelKeyFirst = "";
        labelKeySecond = "";

        sourceId = "";
        sourceName = "";
        sourceRef = "";
        sourceIndex = 0;

    }

    /**
     * Reads one pipe-delimited record. Field 0 is the code, 2 the name, 3 the sale type, 4 the
     * price in cents, 5 the validity, 6 the description, 7 the section and 8 to 17 the ingredient
     * chunks. Fields 18 and 19 hold the tare and sellable flag, 20 to 41 the serving and nutrient
     * pairs, 42 and 43 two flags, and 44 and 45 label keys. It returns false only for an
     * unaccepted pipe count; a non-numeric code, price, validity, section or energy throws
     * NumberFormatException instead.
     */
    public final boolean parsePipeLine(String str) {

        int countpipe = StringUtils.countMatches(str, "|");

        // With 17 pipes a line has 18 fields, exactly enough to reach the last ingredient chunk,
        // field 17.
        if (countpipe != 43 && countpipe != 44 && countpipe != 45 && countpipe != 25
                && countpipe != 37 && countpipe != 20 && countpipe != 17) {

            return false;
        }
        // The -1 limit keeps trailing empty fields, so the array is as long as the pipe count says.
        String[] datos = str.split("\\|", -1);

        // Prints one or two decimals: 5 becomes "5.0" and 3.456 becomes "3.46". Each percentage
        // below then turns the dot into a comma.
        DecimalFormat df = new DecimalFormat("####0.0#");
        productCode = Long.parseLong(datos[0].trim());
        name = datos[2].trim();

        // "1" means sold by weight ('P'), and any other value means sold by unit. The label keys
        // below use the same test.
        if ("1".equals(datos[3].trim())) {
            saleType = 'P';
        } else {
            saleType = 'U';
        }

        // The price field is in cents: "1234" gives 12.34, and "12,5" is read as 12.5, giving
        // 0.125.
        price = Double.parseDouble(datos[4].trim().replace(",", ".")) / 100D;

        // An empty validity field means validity printed with 0 days, a "0" means disabled, and any
        // other value is parsed as the days.
        if (datos[5].trim().isEmpty()) {
            printValidity = true;
            validityDays = 0;
        } else if (datos[5].trim().equalsIgnoreCase("0")) {
            printValidity = false;
            validityDays = 0;
        } else {
            printValidity = true;
            validityDays = Integer.parseInt(datos[5].trim());
        }

        section = Integer.parseInt(datos[7].trim());
        description = datos[6].trim();
        // The ten chunks are trimmed and joined with no separator. Next, each run of six spaces is
        // removed and one trailing space is added.
        ingredients = datos[8].trim() + datos[9].trim() + datos[10].trim() + datos[11].trim() + datos[12].trim() + datos[13].trim() + datos[14].trim() + datos[15].trim() + datos[16].trim() + datos[17].trim();
        ingredients = ingredients.replace("      ", "") + " ";

        // A 17-pipe record ends here, with no tare or nutrition.
        if (datos.length < 19) {
            servingMode = 0;
            return true;
        }

        // The untrimmed field decides hasTare, so a field of only spaces sets hasTare to 1 while
        // tare trims to "".
        hasTare = datos[18].isEmpty() ? 0 : 1;
        tare = datos[18].trim();
        sellableFlag = "S".equals(datos[19].trim());
        // Records of 20, 25 or 37 pipes end before the nutrition section does, so they carry no
        // nutrition data either.
        if (datos.length < 44) {
            servingMode = 0;
            return true;
        }
        // Only "S" turns nutrition output on. servingCode is set to "3" either way, but with
        // servingMode 0 neither nutrition batch method reads it.
        servingMode = "S".equals(datos[20].trim()) ? 1 : 0;
        servingCode = "3";
        servingDesc += datos[21].trim();
        // Strips leading zeros but keeps a lone zero: "0250" becomes "250" and "000" becomes "0".
        // "0,0" becomes ",0", which the next check turns into "0".
        energy = datos[22].trim().replaceFirst("^0+(?!$)", "");

        if (energy.equals(",0")) {
            energy = "0";
        }

        // Adds kilojoules computed from the kcal value: "250" becomes "250 kcal 1047 kj", since
        // 250 × 4.1868 = 1046.7 rounds to 1047.
        energy += " kcal " + Math.round((Double.parseDouble(energy.replace(",", ".").trim()) * 4.1868D)) + " kj";

        try {
            // An empty or non-numeric percentage field fails to parse and falls back to "0%";
            // "8,5" becomes "8,5%".
            energyPct += df.format(Double.parseDouble(datos[23].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            energyPct = "0%";
        }

        // The gram amounts are not checked as numbers: dots become commas and " g" is added, so an
        // empty field gives " g".
        carbs += datos[24].trim().replace(".", ",") + " g";

        try {
            carbsPct += df.format(Double.parseDouble(datos[25].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            carbsPct = "0%";
        }
        sugars += datos[26].trim().replace(".", ",") + " g";

        try {
            sugarsPct += df.format(Double.parseDouble(datos[27].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            sugarsPct = "0%";
        }

        addedSugars += datos[28].trim().replace(".", ",") + " g";

        try {
            addedSugarsPct += df.format(Double.parseDouble(datos[29].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            addedSugarsPct = "0%";
        }

        protein += datos[30].trim().replace(".", ",") + " g";

        try {
            proteinPct += df.format(Double.parseDouble(datos[31].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            proteinPct = "0%";
        }

        fat += datos[32].trim().replace(".", ",") + " g";

        try {
            fatPct += df.format(Double.parseDouble(datos[33].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            fatPct = "0%";
        }

        saturatedFat += datos[34].trim().replace(".", ",") + " g";

        try {
            saturatedPct += df.format(Double.parseDouble(datos[35].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            saturatedPct = "0%";
        }

        transFat += datos[36].trim().replace(".", ",") + " g";

        try {
            transPct += df.format(Double.parseDouble(datos[37].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            transPct = "0%";
        }

        fiber += datos[38].trim().replace(".", ",") + " g";

        try {
            fiberPct += df.format(Double.parseDouble(datos[39].replace(",", ".").trim())).replace(".", ",") + "%";
        } catch (Exception ex) {
            fiberPct = "0%";
        }

        // Unlike the gram amounts, sodium is not trimmed and its commas become dots, so "1,5" is
        // stored as "1.5 mg".
        sodium += datos[40].replace(",", ".") + " mg";

        try {
            sodiumPct += df.format(Double.parseDouble(datos[41].replace(",", ".").trim())).replace(".", ",") + "%";

        } catch (Exception ex) {

            sodiumPct = "0%";
        }

        // Each flag is "Y" only when its field is exactly "S" after trimming.
        sweetenerFlag = "S".equals(datos[42].trim()) ? "Y" : "N";
        caffeineFlag = "S".equals(datos[43].trim()) ? "Y" : "N";

        // With 44 pipes there are 45 fields and only index 44 exists, so both keys come from the
        // same field. With 45 pipes each key has its own field, and with 43 pipes both keep their
        // previous value.
        if (countpipe == 44) {

            try {
                labelKeyFirst = ("1".equals(datos[3].trim()) ? "P " : "U ") + datos[44].toUpperCase().trim();
            } catch (Exception e) {
                labelKeyFirst = "";
            }

            try {
                labelKeySecond = ("1".equals(datos[3].trim()) ? "P " : "U ") + datos[44].toUpperCase().trim();
            } catch (Exception e) {
                labelKeySecond = "";
            }
        } else if (countpipe == 45) {

            try {
                labelKeyFirst = ("1".equals(datos[3].trim()) ? "P " : "U ") + datos[44].toUpperCase().trim();
            } catch (Exception e) {
                labelKeyFirst = "";
            }

            try {
                labelKeySecond = ("1".equals(datos[3].trim()) ? "P " : "U ") + datos[45].toUpperCase().trim();
            } catch (Exception e) {
                labelKeySecond = "";
            }

        }

        return true;
    }

    /**
     * Reads the alternate pipe layout. Here "1" in field 3 means 'U', the reverse of
     * parsePipeLine. Fields 8 to 18 form the short name, 19 the tare and 20 and 21 the
     * ingredients; from field 22 on come the serving, energy and nutrient fields. Unlike
     * parsePipeLine, it returns false when a nutrition record is incomplete or its energy field
     * has no '='.
     */
    final boolean parseAltPipeLine(String str) {
        // Without a limit, split drops trailing empty fields, so the length counts only up to the
        // last non-empty field.
        String[] data = str.split("\\|");

        if (data.length < 20) {
            return false;
        }
        productCode = Long.parseLong(data[0].trim());
        extraFlag = "Y";
        name = data[2].trim();
        saleType = "1".equals(data[3].trim()) ? 'U' : 'P';
        price = Double.parseDouble(data[4].trim().replace(",", ".")) / 100D;

        if (data[5].trim().isEmpty()) {
            printValidity = true;
            validityDays = 0;
        } else if (data[5].trim().equalsIgnoreCase("0")) {
            printValidity = false;
            validityDays = 0;
        } else {
            printValidity = true;
            validityDays = Integer.parseInt(data[5].trim());
        }

        description = data[6].trim();
        section = Integer.parseInt(data[7].trim());

        // The eleven chunks are joined untrimmed. The listed characters are then swapped, and each
        // pair of spaces becomes one: four spaces shrink to two, not one.
        shortName = data[8] + data[9] + data[10] + data[11] + data[12] + data[13] + data[14] + data[15] + data[16] + data[17] + data[18];
        shortName = shortName.replace("¦", "°").replace("¾", "ó").replace("  ", " ");
        // Appends rather than assigns, so tare relies on clear() having emptied it.
        tare += data[19].trim();
        try {
            // When field 21 is absent, the exception fallback keeps only field 20. If field 20 is
            // also absent, the ingredients are empty.
            ingredients = data[20].trim() + data[21].trim();
        } catch (Exception e) {
            ingredients = data.length > 20 ? data[20].trim() : "";
        }

        // A record of 21 or 22 fields has no serving data and is accepted without nutrition.
        if (data.length < 23) {
            servingMode = 0;
            return true; // Generic Line parsed
        }
        // A record that stops inside the nutrition fields (up to 38) is rejected, as a missing
        // percentage is.
        if (data.length < 39) {
            return false;
        }
        // This layout turns nutrition on for every record that gets this far.
        servingMode = 1;
        servingCode = "3";
        servingDesc += data[22].trim();

        try {
            // Keeps only the digits on each side of the '=': "250 kcal = 1046 kJ" becomes "250
            // kcal 1046 kJ". Without '=', indexOf gives -1, substring throws and the record is
            // rejected.
            energy = data[23].substring(0, data[23].indexOf("=")).replaceAll("[^0-9]", "");
            energy += " kcal " + data[23].substring(data[23].indexOf("=") + 1).replaceAll("[^0-9]", "") + " kJ";
        } catch (Exception e) {
            return false;
        }

        try {
            // Rounded to a whole number and written with a space before the sign: "12,6" becomes
            // "13 %".
            energyPct = Math.round(Double.parseDouble(data[24].replace(",", ".").trim())) + " %";
        } catch (Exception e) {
            return false;
        }

        carbs = data[25].trim().replace(".", ",") + " g";

        try {
            // No numeric check is made: dots end up as commas, so "3.5" becomes "3,5%".
            carbsPct = data[26].replace(",", ".").trim().replace(".", ",") + "%";
        } catch (Exception e) {
            return false;
        }

        // An empty protein field is written as "0 g", and fat, saturated fat, trans fat, fiber and
        // sodium below do the same.
        if (data[27].trim().isEmpty()) {
            protein = "0 g";
        } else {
            protein = data[27].trim().replace(".", ",") + " g";
        }

        try {
            proteinPct = data[28].replace(",", ".").trim().replace(".", ",") + "%";

        } catch (Exception e) {

            return false;
        }

        if (data[29].trim().isEmpty()) {
            fat = "0 g";
        } else {
            fat = data[29].trim().replace(".", ",") + " g";
        }

        try {

            fatPct = data[30].replace(",", ".").trim().replace(".", ",") + "%";
        } catch (Exception e) {
            return false;
        }

        if (data[31].trim().isEmpty()) {
            saturatedFat = "0 g";
        } else {
            saturatedFat = data[31].trim().replace(".", ",") + " g";
        }

        try {
            saturatedPct = data[32].replace(",", ".").trim().replace(".", ",") + "%";
        } catch (Exception e) {
            return false;
        }

        // Field 33 is the trans fat amount; field 34 is not read, so transPct keeps its earlier
        // value.
        if (data[33].trim().isEmpty()) {
            transFat = "0 g";
        } else {
            transFat = data[33].trim().replace(".", ",") + " g";
        }

        if (data[35].trim().isEmpty()) {
            fiber = "0 g";
        } else {
            fiber = data[35].trim().replace(".", ",") + " g";
        }

        try {
            fiberPct = data[36].replace(",", ".").trim().replace(".", ",") + "%";
        } catch (Exception e) {
            return false;
        }

        if (data[37].trim().isEmpty()) {
            sodium = "0 g";
        } else {
            sodium = data[37].replace(",", ".") + " mg";
        }
        try {
            sodiumPct = data[38].replace(",", ".").trim().replace(".", ",") + "%";
        } catch (Exception e) {
            return false;
        }

        // This layout has no sweetener or caffeine fields, so both flags are fixed to "N".
        sweetenerFlag = "N";
        caffeineFlag = "N";

        // The sugar fields are read only when present. A line of exactly 40 fields has no added
        // sugars field, which is taken as empty.
        if (data.length > 39) {
            if (data[39].trim().isEmpty()) {
                sugars = "0 g";
            } else {
                this.sugars = data[39].trim().replace(".", ",") + " g";
            }

            if (data.length <= 40 || data[40].trim().isEmpty()) {
                addedSugars = "0 g";
            } else {
                addedSugars = data[40].trim().replace(".", ",") + " g";
            }
        }
        return true;

    }

    /**
     * Fills only the four source fields; the product fields keep their previous values. Field 3
     * must parse as an int, or the method returns false; fields 0 and 2 are stored untrimmed,
     * while field 1 is trimmed and upper-cased.
     */
    public final boolean parseSemicolonLine(String s) {
        String[] fields = s.split("\\;");
        if (fields.length < 4) {
            return false;
        }

        try {

            sourceId = fields[0];
            sourceName = fields[1].toUpperCase().trim();
            sourceRef = fields[2];
            sourceIndex = Integer.parseInt(fields[3]);
            return true;
        } catch (Exception ex) {
            return false;

        }
    }

    /**
     * Begin and end offsets of each substring in the first fixed-width layout.
     */
    private static final int[] codeRangeA = {12, 17};
    private static final int[] priceRangeA = {34, 40};
    private static final int[] validityRangeA = {50, 53};
    private static int[] nameRangeA = {174, 207};
    /**
     * Not final: its end index is overwritten by every parseFixedWidth call, so it is shared by
     * all instances and reflects the last line parsed.
     */
    private static int[] nameTailRangeA = {208, 220};

    /**
     * Reads the first fixed-width layout. Section is always 0 and the sale type always 'P', since
     * the line carries neither. A non-numeric code, price or validity throws NumberFormatException
     * instead of returning false.
     */
    public final boolean parseFixedWidth(String line) {
        // Sets the tail's end one before the line's length, so the last character is left out: a
        // 230-character line gives a tail from 208 to 228.
        nameTailRangeA[1] = line.length() - 1;
        section = 0;
        saleType = 'P';
        // Offsets are zero-based and end-exclusive. The code is taken from characters 12 to 16,
        // the price from 34 to 39 in cents, and the validity days from 50 to 52.
        productCode = Long.parseLong(line.substring(codeRangeA[0], codeRangeA[1]).trim());
        price = Double.parseDouble(line.substring(priceRangeA[0], priceRangeA[1]).trim()) / 100D;
        validityDays = Integer.parseInt(line.substring(validityRangeA[0], validityRangeA[1]).trim());
        // A zero validity turns validity printing off.
        printValidity = (validityDays > 0);
        // Lines longer than 209 characters get both name parts joined by a space. Lines of 177 to
        // 209 characters get only the first part, and shorter lines are rejected. The rejection
        // comes after code, price and validity days have already been assigned.
        if (line.length() > 209) {
            // For a 210-character line the tail is only character 208. Any '^' is removed from the
            // first part only.
            name = line.substring(nameRangeA[0], nameRangeA[1]).replace("^", "").trim()
                    + " " + line.substring(nameTailRangeA[0], nameTailRangeA[1]).trim();
        } else if (line.length() > 176) {

            // Math.min keeps the end inside shorter lines: a 190-character line yields characters
            // 174 to 189.
            name = line.substring(nameRangeA[0], Math.min(nameRangeA[1], line.length())).replace("^", "").trim();
        } else {

            return false; // Invalid Data Line
        }

        return true;
    }

    /**
     * Reads a record split on the configured separator. Fields 0 to 9 hold the section name, code,
     * name, alternate code, price, second price, unit, validity, ingredients and tare. Fields 11
     * to 14 hold allergens, detail, short name and serving mode, and 15 to 23 the serving text and
     * nutrients. The rest are 25 comment, 26 and 27 sugars, 28 and 29 flags, 30 active, 31 group
     * name, 32 image file and 33 extra text. Prices are taken as given, not as cents.
     */
    public final boolean parseSeparatedRecord(String line) {

        // The leading backslash makes a punctuation separator such as '|' match literally, not as
        // a regex operator.
        String[] data = line.split("\\"
                + ConfigProperties.ConfigFile.getSeparator());

        DecimalFormat df = new DecimalFormat("####0.0#");

        // The condition is true exactly when there are fewer than 8 fields, which is the minimum
        // read unconditionally below.
        if (data.length < 8 && data.length < 25) {
            return false;
        }

        // The code field is not trimmed, so surrounding spaces cause a NumberFormatException
        // rather than a false result.
        productCode = Long.parseLong(data[1]);

        if (data[2].trim().isEmpty()) {
            return false;
        }

        name = data[2].trim();
        altCode = data[3].trim();
        extraFlag = "Y";

        // The unit is trimmed and upper-cased before matching, so "por peso" counts as 'P'. Any
        // unlisted unit also gives 'P'.
        switch (
                data[6].trim().toUpperCase()) {
            case "PESO":
                saleType = 'P';
                break;
            case "PESABLE":
                saleType = 'P';
                break;
            case "P":
                saleType = 'P';
                break;
            case "POR PESO":
                saleType = 'P';
                break;

            case "UNIDAD":
                saleType = 'U';
                break;
            case "UNITARIO":
                saleType = 'U';
                break;
            case "U":
                saleType = 'U';
                break;
            case "POR UNIDAD":
                saleType = 'U';
                break;
            default:
                saleType = 'P';
                break;
        }

        try {

            // An empty price field becomes -99, and addPriceBatch skips negative prices. Other
            // unparsable text rejects the record.
            price = Double.parseDouble(data[4].replace(",", ".").trim());
        } catch (Exception ex) {

            if (data[4].trim().isEmpty()) {
                price = -99D;
            } else {
                return false;
            }
        }

        try {

            altPrice = Double.parseDouble(data[5].replace(",", ".").trim());
        } catch (Exception ex) {

            if (data[5].trim().isEmpty()) {
                altPrice = -99D;
            } else {
                return false;
            }
        }

        // Empty validity turns printing off and leaves validityDays untouched.
        printValidity = !data[7].trim().isEmpty();

        if (printValidity) {
            // A non-numeric validity field throws. Zero or a negative value disables validity printing.
            validityDays = Integer.parseInt(data[7].trim());
            printValidity = (validityDays > 0);
        }

        // The section is kept only by name; the numeric section stays at whatever value it had.
        sectionName = data[0].trim();
        description = data[2].trim();

        // An 8-field record gets tare "0", which addProductBatch binds as 0.
        if (data.length <= 8) {

            ingredients = "";
            allergens = "";
            servingMode = 0;
            hasTare = 0;
            tare = "0";

            return true;
        }

        // Removes runs of six spaces, as the pipe format does, but adds no trailing space.
        ingredients = data[8].trim().replace("      ", "");

        if (data.length <= 9) {
            servingMode = 0;
            hasTare = 0;
            tare = "0";

            return true;
        }

        // Fields 11 to 14 may be absent (split drops empty trailing fields): they read as empty,
        // and without field 14 there is no nutrition.
        hasTare = data[9].isEmpty() ? 0 : 1;
        tare = data[9].trim();
        allergens = data.length > 11 ? data[11].trim() : "";
        detail = data.length > 12 ? data[12].trim() : "";
        shortName = data.length > 13 ? data[13].trim() : "";

        if (data.length <= 14) {
            return true;
        }

        // "S" or "1" selects mode 1, "3" selects mode 3 and anything else turns nutrition off;
        // servingCode mirrors the mode as text.
        if ("S".equalsIgnoreCase(data[14].trim()) || data[14].trim().equalsIgnoreCase("1")) {
            servingMode = 1;
            servingCode = "1";
        } else {
            if (data[14].trim().equalsIgnoreCase("3")) {
                servingMode = 3;
                servingCode = "3";
            } else {
                servingMode = 0;
                servingCode = "0";
            }

        }

        // With exactly 16 fields the nutrient reads below go out of range inside their try blocks,
        // so each nutrient gets its zero placeholder, such as "0g" or "0%".
        if (data.length < 16) {
            return true;
        }

        if (servingMode > 0) {
            // Nutrients are read only when the serving mode is on; otherwise fields 15 to 23 are
            // skipped.
            servingDesc += data[15].trim();

            try {

                if (data[16].contains("k")) {

                    // Keeps only the digits before the first 'k'. For example, "250 kcal" and
                    // "250kcal" become "250". Decimal separators are dropped too, so "2,5" becomes
                    // "25".
                    energy += data[16].substring(0, data[16].indexOf("k")).replaceAll("[^0-9]", "").trim();
                } else {
                    energy += data[16].replaceAll("[^0-9]", "").trim();
                }

                // The kJ figure comes from the digits kept above: "250" gives "250 kcal 1047 kJ".
                // A field with no digits fails to parse, and energy becomes "0g".
                energy += " kcal " + Math.round((Double.parseDouble(energy.replace(",", ".").trim()) * 4.1868D)) + " kJ";
            } catch (Exception e) {
                energy = "0g";
            }

            try {

                if (data[16].contains("k")) {
                    // The percentage is the digit value divided by 20 and rounded: 250 gives 12.5,
                    // which Math.round turns into 13, so "13%".
                    energyPct = energyPct + Math.round(Double.parseDouble(data[16].substring(0, data[16].indexOf("k")).replaceAll("[^0-9]", "").replace(",", ".").trim()) / 20D) + "%";
                } else {

                    energyPct = energyPct + Math.round(Double.parseDouble(data[16].replaceAll("[^0-9]", "").replace(",", ".").trim()) / 20D) + "%";
                }
            } catch (Exception ex) {

                energyPct = "0%";
            }

            try {

                carbs += data[17].trim().replace(".", ",") + " g";
                // Each nutrient percentage divides the amount by its own constant and rounds. For
                // example, 45 g carbs / 3 gives 15%, 6 g protein / 0.75 gives 8%, and 11 g fat /
                // 0.55 gives 20%. A parse failure replaces the appended amount and the percentage
                // with their zero placeholders.
                carbsPct = carbsPct + Math.round(Double.parseDouble(data[17].trim().replace(",", ".").trim()) / 3D) + "%";
            } catch (Exception ex) {
                carbs = "0g";
                carbsPct = "0%";
            }

            try {

                protein += data[18].trim().replace(".", ",") + " g";
                proteinPct = proteinPct + Math.round(Double.parseDouble(data[18].trim().replace(",", ".").trim()) / 0.75D) + "%";
            } catch (Exception ex) {
                protein = "0g";
                proteinPct = "0%";
            }

            try {

                fat += data[19].trim().replace(".", ",") + " g";
                fatPct = fatPct + Math.round(Double.parseDouble(data[19].trim().replace(",", ".").trim()) / 0.55D) + "%";
            } catch (Exception ex) {
                fat = "0g";
                fatPct = "0%";
            }

            try {

                saturatedFat += data[20].trim().replace(".", ",") + " g";
                // 4.4 g saturated fat / 0.22 gives 20%.
                saturatedPct = saturatedPct + Math.round(Double.parseDouble(data[20].trim().replace(",", ".").trim()) / 0.22D) + "%";
            } catch (Exception ex) {
                saturatedFat = "0g";
                saturatedPct = "0%";
            }

            try {

                // Trans fat has only an amount here; transPct is not computed.
                transFat += data[21].trim().replace(".", ",") + " g";
            } catch (Exception ex) {
                transFat = "0g";
            }

            try {

                fiber += data[22].trim().replace(".", ",") + " g";
                // 5 g fiber / 0.25 gives 20%.
                fiberPct = fiberPct + Math.round(Double.parseDouble(data[22].trim().replace(",", ".").trim()) / 0.25D) + "%";

            } catch (Exception ex) {

                fiber = "0g";
                fiberPct = "0%";
            }

            try {

                sodium += data[23].trim() + " mg";
                // 480 mg sodium / 24 gives 20%; the amount is kept as written, commas included.
                sodiumPct = sodiumPct + Math.round(Double.parseDouble(data[23].trim().replace(",", ".").trim()) / 24D) + "%";
            } catch (Exception ex) {
                sodium = "0mg";
                sodiumPct = "0%";
            }
        }

        // Field 24 is never read. Without field 25 the comment is cleared.
        if (data.length <= 25) {

            comment = "";

            return true;
        }

        // A blank comment field leaves the earlier comment value in place rather than clearing it.
        if (!data[25].trim().isEmpty()) {

            comment = data[25].trim();
        }

        if (data.length <= 26) {
            return true;
        }

        // DATOS EXTENDIDOS
        if (servingMode > 0) {

            try {
                // Extended data switches the mode to 3 even when it was 1, so the labeled
                // nutrition rows use servingCode "3".
                servingMode = 3;
                servingCode = "3";
                sugars += data[26].trim().replace(".", ",") + " g";
            } catch (Exception ex) {
                sugars = "0g";
            }
            // The sugar percentages are fixed markers rather than computed values.
            sugarsPct = "(**)";

            try {
                servingMode = 3;
                servingCode = "3";
                addedSugars += data[27].trim().replace(".", ",") + " g";
            } catch (Exception ex) {
                addedSugars = "0g";
            }
            addedSugarsPct = "(**)";
            // Absent flags read as "N"; an absent active field leaves the product active, as in
            // shorter records.
            sweetenerFlag = data.length > 28 && "Y".equals(data[28].trim()) ? "Y" : "N";
            caffeineFlag = data.length > 29 && "Y".equals(data[29].trim()) ? "Y" : "N";
        }

        // Only an exact "Y" keeps the product active when field 30 is present, so "y" or "S" gives
        // 'N'.
        active = data.length <= 30 || "Y".equals(data[30].trim()) ? 'Y' : 'N';

        // Any of fields 31 to 33 that is out of range reads as "".
        try {

            groupName = data[31].trim();
        } catch (Exception e) {
            groupName = "";
        }

        try {

            imageFile = data[32].trim();
        } catch (Exception e) {
            imageFile = "";
        }

        try {

            extraText = data[33].trim();
        } catch (Exception e) {
            extraText = "";
        }

        return true;
    }

    /**
     * Finds the image by scanning the configured directory for a file whose name without its last
     * extension equals filename exactly, case included. File.listFiles has no fixed order, so with
     * "a.png" and "a.jpg" either may match. It returns null when the directory is missing, no file
     * matches, the file cannot be decoded or reading fails. Larger images are redrawn into a
     * 358×358 PNG, and others go to ImageTools.ImageToByte as they are.
     */
    private static byte[] loadImageBytes(String filename) {
        byte[] content = null;
        File findimage = null;

        File directory = new File(ConfigProperties.ConfigFile.getFilePathImagenes());
        if (!directory.isDirectory()) {
            return null;
        }

        File[] list = directory.listFiles();

        if (list != null) {

            for (File fil : list) {

                if (fil.isFile()) {
                    // A name without a '.' has no extension to drop.
                    String tempname = fil.getName().contains(".") ? fil.getName().substring(0, fil.getName().lastIndexOf('.')) : fil.getName();

                    if (filename.equals(tempname)) {
                        findimage = fil;
                        break;
                    }

                }
            }
        }

        if (findimage == null) {

            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            BufferedImage src;
            BufferedImage dest;
            Graphics2D g;
            src = ImageIO.read(findimage);
            // No reader decodes the file: reading fails.
            if (src == null) {
                return null;
            }
            int imgHeight = src.getTileHeight();
            int imgwidth = src.getTileWidth();

            // Either dimension above 358 triggers the resize. Both sides are forced to 358, so a
            // 716×358 image is squashed rather than scaled in proportion.
            if (imgHeight > 358 || imgwidth > 358) {
                baos = new ByteArrayOutputStream();
                baos.flush();
                dest = new BufferedImage(358, 358, BufferedImage.TYPE_INT_ARGB);
                g = dest.createGraphics();
                g.drawImage(src.getScaledInstance(358, 358, BufferedImage.SCALE_FAST), 0, 0, null);
                // Writes PNG whatever the source format was, since the ARGB buffer keeps
                // transparency.
                ImageIO.write(dest, "png", baos);
                g.dispose();
                content = baos.toByteArray();
                baos.close();

            } else {

                content = ImageTools.ImageToByte(findimage);
            }

        } catch (FileNotFoundException ex) {
            // On either exception content stays null, so the caller gets null just as it would for
            // a missing file.
            Common.getLogger().log(Level.WARNING, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FoodProduct.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(FoodProduct.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return content;
    }

    /**
     * Reads one point line with the configured separator: field 0 is the code, and fields 1 and 2
     * are decimals with optional commas. For example, fields "7", "2,5" and "100" set code 7 and
     * add a pair with key 100.0 and value 2.5. Each call overwrites productCode and appends a
     * point until clear() runs. It returns true or throws on bad input.
     */
    public final boolean addPoint(String line) {

        String[] pointField = line.split(
                "\\" + ConfigProperties.ConfigFile.getSeparator());
        productCode = Long.parseLong(pointField[0]);
        points.add(new Pair(Double.parseDouble(pointField[2].replace(",", ".").trim()),
                Double.parseDouble(pointField[1].replace(",", ".").trim())));

        return true;
    }

    /**
     * Offsets of the second fixed-width layout; nameRangeB's end is overwritten by every
     * parseFixedWidthAlt call and is shared by all instances.
     */
    private static final int[] sectionRange = {1, 3};
    private static final int[] typeRange = {5, 6};
    private static final int[] codeRangeB = {6, 12};
    private static final int[] priceRangeB = {12, 18};
    private static final int[] validityRangeB = {18, 21};
    private static int[] nameRangeB = {21, 71};

    /**
     * Reads section from characters 1 and 2, the type digit at 5 ('0' means 'P', any other digit
     * 'U'), the code from 6 to 11 and the price in cents from 12 to 17. Validity comes from 18 to
     * 20, and the name from 21 to the character before the last. There is no length check, so a
     * short line throws StringIndexOutOfBoundsException, and it never returns false.
     */
    public final boolean parseFixedWidthAlt(String line) {

        nameRangeB[1] = line.length() - 1;
        section = Integer.parseInt(line.substring(sectionRange[0], sectionRange[1]).trim());
        saleType = Integer.parseInt(line.substring(typeRange[0], typeRange[1]).trim()) == 0 ? 'P' : 'U';
        productCode = Long.parseLong(line.substring(codeRangeB[0], codeRangeB[1]).trim());
        price = Double.parseDouble(line.substring(priceRangeB[0], priceRangeB[1]).trim()) / 100D;
        validityDays = Integer.parseInt(line.substring(validityRangeB[0], validityRangeB[1]).trim());
        printValidity = (validityDays > 0);
        name = line.substring(nameRangeB[0], nameRangeB[1]).trim();

        return true;
    }

    /**
     * Fills a record from typed values. Only an unparsable compound code returns false; a null
     * name, class name or unit throws NullPointerException. The compound code is also kept as the
     * comment, and ipitem as text in altCode.
     */
    public final boolean initFromValues(int ipitem, String item_compuesto, String nombre_articulo, double precio, int classCode, String className, String uom_final) {
        try {

            productCode = Long.parseLong(item_compuesto.trim());
        } catch (Exception ex) {

            return false;
        }

        name = nombre_articulo.trim();
        altCode = String.valueOf(ipitem);
        extraFlag = "Y";
        comment = item_compuesto.trim();

        // The unit is trimmed but not upper-cased, so "peso" falls to the default 'P'; "PZA" maps
        // to 'U' here, unlike parseSeparatedRecord.
        switch (uom_final.trim()) {
            case "PESO":
                saleType = 'P';
                break;
            case "PESABLE":
                saleType = 'P';
                break;
            case "P":
                saleType = 'P';
                break;
            case "UNIDAD":
                saleType = 'U';
                break;
            case "UNITARIO":
                saleType = 'U';
                break;
            case "U":
                saleType = 'U';
                break;

            case "PZA":
                saleType = 'U';
                break;
            default:
                saleType = 'P';
                break;
        }

        price = precio;

        // The validity is always 1 day here, so printValidity ends up true.
        printValidity = true;

        if (printValidity) {
            validityDays = 1;
            printValidity = (validityDays > 0);
        }

        // Sets both the numeric section and its name, unlike parseSeparatedRecord, which sets only
        // the name.
        section = classCode;
        sectionName = className.trim();
        description = nombre_articulo.trim();
        ingredients = "";
        allergens = "";
        active = 'Y';

        return true;
    }

    /**
     * Like initFromStrings, but the section comes from text and a positive validity replaces the
     * default of 1 day. A null code or name returns false, and a null alternate code or comment
     * becomes "". A null unit throws, and a null class name returns false after the section has
     * already been set.
     */
    public final boolean initFromStringsWithValidity(String item, String ipitem, String itemname, double price, double altPrice, String classcode, String cname, String uom, String comments, int validity) {

        try {

            // parseLong does not trim, so " 123" returns false.
            this.productCode = Long.parseLong(item);
        } catch (Exception ex) {

            return false;
        }

        try {

            name = itemname.trim();
        } catch (Exception ex) {

            return false;
        }

        try {

            altCode = ipitem.trim();

        } catch (Exception ex) {
            altCode = "";
        }

        extraFlag = "Y";

        try {
            comment = comments.trim();

        } catch (Exception ex) {
            comment = "";
        }

        // This variant also maps "KG" to 'P' and "PZ" to 'U'.
        switch (uom.trim()) {
            case "PESO":
                saleType = 'P';
                break;
            case "PESABLE":
                saleType = 'P';
                break;
            case "P":
                saleType = 'P';
                break;
            case "KG":
                saleType = 'P';
                break;
            case "UNIDAD":
                saleType = 'U';
                break;
            case "UNITARIO":
                saleType = 'U';
                break;
            case "U":
                saleType = 'U';
                break;
            case "PZA":
                saleType = 'U';
                break;
            case "PZ":
                saleType = 'U';
                break;
            default:
                saleType = 'P';
                break;
        }

        this.price = price;
        this.altPrice = altPrice;

        printValidity = true;

        if (printValidity) {
            validityDays = 1;

            // validity overrides the default of 1 only when positive. A non-numeric classcode
            // throws from the parseInt below.
            if (validity > 0) {
                validityDays = validity;
            }
            printValidity = (validityDays > 0);
        }

        section = Integer.parseInt(classcode);

        try {

            sectionName = cname.trim();
        } catch (Exception ex) {

            return false;
        }

        try {

            description = itemname.trim();
        } catch (Exception ex) {

            description = "";
        }

        ingredients = "";
        active = 'Y';

        return true;

    }

    /**
     * Same flow as initFromStringsWithValidity without "KG" and "PZ", with validity fixed at 1 day
     * and the section given as an int.
     */
    public final boolean initFromStrings(String item, String ipitem, String itemname, double price, double altPrice, int classcode, String cname, String uom, String comments) {

        try {

            this.productCode = Long.parseLong(item);
        } catch (Exception ex) {

            return false;
        }

        try {

            name = itemname.trim();
        } catch (Exception ex) {

            return false;
        }

        try {

            altCode = ipitem.trim();

        } catch (Exception ex) {
            altCode = "";
        }

        extraFlag = "Y";

        try {
            comment = comments.trim();

        } catch (Exception ex) {
            comment = "";
        }

        switch (uom.trim()) {
            case "PESO":
                saleType = 'P';
                break;
            case "PESABLE":
                saleType = 'P';
                break;
            case "P":
                saleType = 'P';
                break;
            case "UNIDAD":
                saleType = 'U';
                break;
            case "UNITARIO":
                saleType = 'U';
                break;
            case "U":
                saleType = 'U';
                break;

            case "PZA":
                saleType = 'U';
                break;
            default:
                saleType = 'P';
                break;
        }

        this.price = price;
        this.altPrice = altPrice;

        printValidity = true;

        if (printValidity) {
            validityDays = 1;
            printValidity = (validityDays > 0);
        }

        section = classcode;

        try {

            sectionName = cname.trim();
        } catch (Exception ex) {

            return false;
        }

        try {

            description = itemname.trim();
        } catch (Exception ex) {

            description = "";
        }

        ingredients = "";
        active = 'Y';

        return true;

    }

    /**
     * Queues one image row per call: the code as text, "Y", the file name, and the bytes from
     * loadImageBytes, which may be null. The image is read from disk each time a row is queued.
     */
    public final void addImageBatch(PreparedStatement psInput) throws SQLException {

        psInput.setString(1, productCode + "");
        psInput.setString(2, "Y");
        psInput.setString(3, imageFile);
        psInput.setBytes(4, loadImageBytes(imageFile));
        psInput.addBatch();

    }

    /**
     * Runs at once rather than batching. For SYSTEL, SICAR and SYSTEL_DB the statement takes only
     * the section name, falling back to a bundle text when blank. Other types take the number and
     * the name, with "Seccion 5" built for section 5 when the name is blank.
     */
    public final void executeSection(PreparedStatement psInput) throws SQLException {
        if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL
                || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SICAR
                || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL_DB) {
            if (!sectionName.trim().isEmpty()) {
                psInput.setString(1, sectionName);
            } else {
                psInput.setString(1, ResourceBundle.getBundle("load/file/Bundle").getString("SIN SECCION"));
            }
        } else {
            psInput.setLong(1, section);
            if (sectionName.trim().isEmpty()) {
                psInput.setString(2, "Seccion " + section);
            } else {
                psInput.setString(2, sectionName);
            }
        }
        psInput.execute();

    }

    /**
     * Same pattern as executeSection for groups: a name only for the three name-keyed types,
     * otherwise the number plus the name or "Grupo " followed by the number.
     */
    public final void executeGroup(PreparedStatement psInput) throws SQLException {
        if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL
                || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SICAR
                || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL_DB) {
            if (!groupName.trim().isEmpty()) {
                psInput.setString(1, groupName);
            } else {
                psInput.setString(1, ResourceBundle.getBundle("load/file/Bundle").getString("SIN AGRUPAR"));
            }
        } else {
            psInput.setLong(1, group);
            if (groupName.trim().isEmpty()) {
                psInput.setString(2, "Grupo " + group);
            } else {
                psInput.setString(2, groupName);
            }
        }
        psInput.execute();

    }

    /**
     * Queues one product row. Columns 1 to 12 are common to every type, with column 9 holding "1"
     * for weight or "2" for unit. COTO then binds two label formats and stops. SYSTEL, ANONIMA and
     * SYSTEL_DB bind short name, detail and active, plus optional columns 18 to 21, and the other
     * types bind extraFlag, comment and active. caller is passed only to the log.
     */
    public final void addProductBatch(PreparedStatement psInput, String caller) throws SQLException {
        // PRODUCT
        CustomLogger lg= CustomLogger.getInstance();
        psInput.setLong(1, productCode);

        if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL
                || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL_DB) {
            psInput.setString(2, altCode);
        } else {
            psInput.setString(2, "" + productCode);
        }

        psInput.setString(3, name);

        // Column 4 is 0 for weight and 1 for unit, and column 9 repeats the choice as "1" or "2".
        if (saleType == 'P') {
            psInput.setInt(4, 0);
            psInput.setString(9, "1");
        } else {
            psInput.setInt(4, 1);
            psInput.setString(9, "2");
        }

        psInput.setLong(5, section);
        psInput.setString(6, description);
        psInput.setString(7, printValidity ? "Y" : "N");

        // Except for COTO and ANONIMA, validities above 1 day are stored one day shorter, so 6 becomes 5.
        // Validities of 0 or 1 are stored unchanged.
        if (validityDays > 1) {

            if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.COTO
                    || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.ANONIMA) {
                psInput.setInt(8, validityDays);
            } else {

                psInput.setInt(8, validityDays - 1);
            }

        } else {
            psInput.setInt(8, validityDays);
        }

        // A non-numeric tare throws NumberFormatException out of the method before the row is
        // queued.
        if (tare.isEmpty()) {
            psInput.setDouble(10, 0D);
        } else {

            // These types store the tare as given. The others divide by 1000, so "500" becomes
            // 0.5.
            if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.INTELLIBUILD
                    || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL
                    || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.SYSTEL_DB) {
                psInput.setDouble(10, Double.parseDouble(tare.replace(",", ".")));
            } else {

                psInput.setDouble(10, (Double.parseDouble(tare.replace(",", ".")) / 1000.0));

            }

        }

        psInput.setString(11, ingredients);
        psInput.setString(12, allergens);

        // COTO rows end at column 14; they take no extraFlag, comment or active.
        if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.COTO) {
            String label = null;
            String label2 = null;

            // A key missing from FileLoader's label format map is logged and its column is bound
            // as NULL, so the row is still queued.
            if (!labelKeyFirst.equals("")) {
                if (FileLoader.getMap_label_format().containsKey(labelKeyFirst)) {
                    label = FileLoader.getMap_label_format().get(labelKeyFirst);
                } else {
                    lg.writeLog(MainApp.ERROR,caller,
                            labelKeyFirst + ResourceBundle.getBundle("load/file/Bundle").getString("etiqueta no encontrada") + productCode);
                }
            }

            if (!labelKeySecond.equals("")) {
                if (FileLoader.getMap_label_format().containsKey(labelKeySecond)) {
                    label2 = FileLoader.getMap_label_format().get(labelKeySecond);
                } else {
                    lg.writeLog(MainApp.ERROR,caller,
                            labelKeySecond + ResourceBundle.getBundle("load/file/Bundle").getString("etiqueta no encontrada") + productCode);
                }
            }

            psInput.setString(13, label);
            psInput.setString(14, label2);
            psInput.addBatch();
            return;
        }

        psInput.setString(13, extraFlag);
        psInput.setString(14, comment);

        // Every type except these three stops at 15 columns, with active in column 15.
        if (FileLoader.getFtype() != ConfigProperties.ConfigFile.FileType.SYSTEL
                && FileLoader.getFtype() != ConfigProperties.ConfigFile.FileType.ANONIMA
                && FileLoader.getFtype() != ConfigProperties.ConfigFile.FileType.SYSTEL_DB) {
            psInput.setString(15, String.valueOf(active));
            psInput.addBatch();
            return;
        }

        psInput.setString(15, shortName);
        psInput.setString(16, detail);
        psInput.setString(17, String.valueOf(active));

        // The parameter count lets one method serve statements with 17, 18 or 21 parameters,
        // binding group only for 18 or more and the last three only for more than 18.
        if (psInput.getParameterMetaData().getParameterCount() > 17) {

            psInput.setLong(18, group);
        }

        if (psInput.getParameterMetaData().getParameterCount() > 18) {

            if (!extraCode.trim().isEmpty()) {
                psInput.setString(19, extraCode);
            } else {
                psInput.setString(19, null);
            }

            // Mode 0 is bound as NULL; other modes as their digit text.
            if (servingMode != 0) {
                psInput.setString(20, servingMode + "");
            } else {
                psInput.setString(20, null);
            }

            psInput.setString(21, extraText);
        }

        psInput.addBatch();

    }

    /**
     * Runs at once rather than batching. It binds altCode as column 2 whatever the file type, tare
     * as 0 and stops at 15 columns with no short name or labels.
     */
    public final void executeSimpleInsert(PreparedStatement psInput) throws SQLException {
        // PRODUCT
        psInput.setLong(1, productCode);
        psInput.setString(2, altCode);
        psInput.setString(3, name);

        if (saleType == 'P') {
            psInput.setInt(4, 0);
            psInput.setString(9, "1");
        } else {
            psInput.setInt(4, 1);
            psInput.setString(9, "2");
        }

        psInput.setLong(5, section);
        psInput.setString(6, description);
        psInput.setString(7, printValidity ? "Y" : "N");

        if (validityDays > 1) {

            if (FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.COTO
                    || FileLoader.getFtype() == ConfigProperties.ConfigFile.FileType.ANONIMA) {
                psInput.setInt(8, validityDays);
            } else {

                psInput.setInt(8, validityDays - 1);
            }
        } else {
            psInput.setInt(8, validityDays);
        }

        psInput.setDouble(10, 0D);

        psInput.setString(11, ingredients);
        psInput.setString(12, allergens);
        psInput.setString(13, extraFlag);
        psInput.setString(14, comment);
        psInput.setString(15, String.valueOf(active));

        psInput.execute();

    }

    /**
     * Runs at once with only 10 columns, with an empty description. Names of 56 characters or more
     * are cut to the first 56, and the field itself is changed, so later binds see the shorter
     * name too.
     */
    public final void executeShortInsert(PreparedStatement psInput) throws SQLException {
        // PRODUCT
        psInput.setLong(1, productCode);
        psInput.setString(2, productCode + "");

        if (name.length() >= 56) {
            name = name.substring(0, 56);
        }

        psInput.setString(3, name);

        // 'E' and 'C' get their own column 4 values while reporting "1" in column 9, like weight
        // sales.
        switch (saleType) {
            case 'P':
                psInput.setInt(4, 0);
                psInput.setString(9, "1");
                break;
            case 'U':
                psInput.setInt(4, 1);
                psInput.setString(9, "2");
                break;
            case 'E':
                psInput.setInt(4, 3);
                psInput.setString(9, "1");
                break;
            case 'C':
                psInput.setInt(4, 2);
                psInput.setString(9, "1");
                break;
            default:
                break;
        }

        psInput.setLong(5, section);
        psInput.setString(6, "");
        psInput.setString(7, printValidity ? "Y" : "N");

        // Unlike addProductBatch, every file type gets validity one day shorter here when above 1;
        // tare is bound as given, not divided by 1000.
        if (validityDays > 1) {
            psInput.setInt(8, validityDays - 1);
        } else {
            psInput.setInt(8, validityDays);
        }

        if (tare.isEmpty()) {
            psInput.setDouble(10, 0D);
        } else {

            psInput.setDouble(10, Double.parseDouble(tare.replace(",", ".")));
        }

        psInput.execute();

    }

    /**
     * Queues up to two rows: list "lst1" with price and "lst2" with altPrice, each tagged "Impo-"
     * plus MainApp.VersioneIP. A negative price, such as the -99 set for an empty field, is
     * skipped: 12.5 and -99 give one row.
     */
    public final void addPriceBatch(PreparedStatement psInput) throws SQLException {
        // PRICE1
        if (price >= 0D) {
            psInput.setString(1, "lst1");
            psInput.setLong(2, productCode);
            psInput.setDouble(3, price);
            psInput.setString(4, "Impo-" + MainApp.VersioneIP);
            psInput.addBatch();
        }

        // PRICE2
        if (altPrice >= 0D) {
            psInput.setString(1, "lst2");
            psInput.setLong(2, productCode);
            psInput.setDouble(3, altPrice);
            psInput.setString(4, "Impo-" + MainApp.VersioneIP);
            psInput.addBatch();

        }

    }

    /**
     * With nutrition on, queues 17 rows: one serving row, then an amount row (column 4 = 1) and a
     * percentage row (column 4 = 2) for each of eight nutrients. Columns 5 and 6 are constants.
     * Sugars and the two flags are not written by this method.
     */
    public final void addNutritionBatch(PreparedStatement psInput) throws SQLException {
        // NUTRITION
        if (servingMode != 0) {

            psInput.setLong(1, productCode);
            // Removes the listed spellings before adding one upper-case prefix, so "Porción 30 g"
            // becomes "PORCION 30 g" rather than repeating the word.
            psInput.setString(2, "PORCION "
                    + servingDesc.replace("PORCION", "")
                    .replace("PORCIÓN", "")
                    .replace("porción", "")
                    .replace("porcion", "")
                    .replace("Porción", "")
                    .trim());
            psInput.setString(3, "PORCION");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, energy);
            psInput.setString(3, "VALOR ENERGETICO");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, energyPct);
            psInput.setString(3, "VALOR ENERGETICO");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, carbs);
            psInput.setString(3, "CARBOHIDRATOS");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, carbsPct);
            psInput.setString(3, "CARBOHIDRATOS");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, protein);
            psInput.setString(3, "PROTEINAS");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, proteinPct);
            psInput.setString(3, "PROTEINAS");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fat);
            psInput.setString(3, "GRASAS TOTALES");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fatPct);
            psInput.setString(3, "GRASAS TOTALES");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, saturatedFat);
            psInput.setString(3, "GRASAS SATURADAS");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, saturatedPct);
            psInput.setString(3, "GRASAS SATURADAS");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, transFat);
            psInput.setString(3, "GRASAS TRANS");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, transPct);
            psInput.setString(3, "GRASAS TRANS");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fiber);
            psInput.setString(3, "FIBRA ALIMENTARIA");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fiberPct);
            psInput.setString(3, "FIBRA ALIMENTARIA");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sodium);
            psInput.setString(3, "SODIO");
            psInput.setInt(4, 1);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sodiumPct);
            psInput.setString(3, "SODIO");
            psInput.setInt(4, 2);
            psInput.setString(5, "1");
            psInput.setInt(6, 0);
            psInput.addBatch();

        }

    }

    /**
     * With nutrition on, queues 25 rows: the serving row (column 6 = 2), two header rows, amount
     * and percentage rows for nine nutrients and two flag rows (column 4 = 0). Column 5 carries
     * servingCode. The sugars and trans percentages are bound as the fixed "(**)", not from their
     * fields.
     */
    public final void addNutritionBatchLabeled(PreparedStatement psInput) throws SQLException {
        // NUTRITION
        if (servingMode != 0) {

            psInput.setLong(1, productCode);
            psInput.setString(2, "Porción "
                    + servingDesc.replace("PORCION", "")
                    .replace("PORCIÓN", "")
                    .replace("porción", "")
                    .replace("porcion", "")
                    .replace("Porción", "")
                    .trim());

            psInput.setString(3, "Porción");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 2);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, "%VD(*)");
            psInput.setString(3, "%VD(*)");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, "Cantidad por porción");
            psInput.setString(3, "Cantidad por porción");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, energy);
            psInput.setString(3, "Valor Energetico");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, energyPct);
            psInput.setString(3, "Valor Energetico");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, carbs);
            psInput.setString(3, "Carbohidratos, de los cuales:");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, carbsPct);
            psInput.setString(3, "Carbohidratos, de los cuales:");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sugars);
            psInput.setString(3, " Azucares totales");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, "(**)");
            psInput.setString(3, " Azucares totales");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, addedSugars);
            psInput.setString(3, " Azucares añadidos");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, "(**)");
            psInput.setString(3, " Azucares añadidos");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, protein);
            psInput.setString(3, "Proteinas");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, proteinPct);
            psInput.setString(3, "Proteinas");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fat);
            psInput.setString(3, "Grasas totales");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fatPct);
            psInput.setString(3, "Grasas totales");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, saturatedFat);
            psInput.setString(3, "Grasas saturadas");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, saturatedPct);
            psInput.setString(3, "Grasas saturadas");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, transFat);
            psInput.setString(3, "Grasas trans");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, "(**)");
            psInput.setString(3, "Grasas trans");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fiber);
            psInput.setString(3, "Fibra alimentaria");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, fiberPct);
            psInput.setString(3, "Fibra alimentaria");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sodium);
            psInput.setString(3, "Sodio");
            psInput.setInt(4, 1);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sodiumPct);
            psInput.setString(3, "Sodio");
            psInput.setInt(4, 2);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, sweetenerFlag);
            psInput.setString(3, "Edulcorante");
            psInput.setInt(4, 0);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
            psInput.setLong(1, productCode);
            psInput.setString(2, caffeineFlag);
            psInput.setString(3, "Cafeina");
            psInput.setInt(4, 0);
            psInput.setString(5, servingCode);
            psInput.setInt(6, 0);
            psInput.addBatch();
        }

    }

    @SneakyThrows
    public final void executePoints(PreparedStatement psInput) {
        // Points
        for (Pair pair1 : points) {
            psInput.setLong(1, productCode);
            psInput.setDouble(2, (Double) pair1.getValue());
            psInput.setDouble(3, (Double) pair1.getKey());
            psInput.execute();

        }

    }

    /**
     * Static helper that runs the given statement once; it reads no record fields.
     */
    public static void executeStatement(PreparedStatement ps) throws SQLException {
        ps.execute();

    }

}
