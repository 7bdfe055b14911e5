/*
 * Holds one product's data as mutable fields, filled by one of several line parsers and then
 * written out through JDBC prepared statements. The parsers cover labelled "LABEL: value" text,
 * fixed-offset pipe records, nutrition "N" records, code-plus-text lines for extra fields, tare,
 * conservation and extra info, fixed-position lines, separator-delimited lines and short pipe
 * records. Along the way the nutrition parsers turn each nutrient amount into a daily-value
 * percentage string by dividing by a fixed constant and rounding. Many fields are appended to with
 * += rather than assigned, so reset must run before each new record. The write methods only bind
 * parameters by position and execute or batch them, so the caller's SQL must match those
 * positions.
 */
package load.file;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is reused across input lines. The caller resets it, feeds it one or more parse
 * calls, then invokes the matching write method.
 */
final class ProductRecord {

    public long itemNumber = 0;
    public int departmentCode = 0;
    /**
     * Product type letter. writeProductRow maps P, U, C and E to numeric codes. The parsers set it
     * from the first letter of a TIPO value, from a digit in parsePipeRecord, or from a 0/non-0
     * digit in parseFixedPosition.
     */
    public char type = 'P';
    public String description = "";
    /**
     * Price in currency units. The fixed-offset parsers divide a cents field by 100, while
     * parseLine and parseFixedRecord read a decimal value directly.
     */
    public double price = 0.0d;
    /**
     * Second list price. It is written as the "lst2" row in writeListPrices and is set only by
     * parsePipeRecord, falling back to 0 when that field cannot be read.
     */
    private double secondaryPrice = 0.0d;
    public int validityDays = 0;
    private boolean packaged = false ;
    private boolean printValidity = false ;
    /**
     * Key read from parsePipeRecord and parseExtraField1. It is kept apart from extraField1Code,
     * which only parseLine fills from a CAMPOEXTRA1 label.
     */
    public long extraField1Key = 0 ;
    private String descriptionPrefix = "" ;
    public long nutritionInfoCode = 0 ;
    /**
     * Nutrition flag written as parameter 5 of the nutrition label rows. parseNutritionLabel sets
     * it to "2". parseDelimitedRecord sets it to "2" or "0" from the nutrition code it derives.
     */
    public String nutritionFlag = "0";
    /**
     * Portion text written on the "Porção:" and "PORÇÃO" rows. Depending on the parser it is an
     * amount with a unit, such as "030g", or digits only.
     */
    public String portionText = "";
    /**
     * Text such as "3 Porções", written on the "Porções por embalagem:" row.
     */
    private String packagePortions ="";
    /**
     * Household measure such as "1,5 Colher(es) de Sopa", written on the "(Medida caseira)" row.
     */
    private String householdMeasure ="";    
    /**
     * Nutrient amounts are kept as display strings in the source's comma-decimal form. They can
     * also be the literal "QNS" when parseLine finds that marker.
     */
    public String energyValue = "" ;    
    private String totalSugars = "" ;
    private String addedSugars = "" ;
    private String addedSugarsPercent="";
    public String carbohydrates = "" ;
    public String proteins = "" ;
    public String totalFats = "" ;
    public String saturatedFats = "" ;
    public String transFats = "" ;
    public String fiber = "" ;
    public String sodium = "" ;
    /**
     * Daily-value percentages are strings ending in "%". Each parser appends to them with +=, so
     * an unreset record would carry two concatenated values, and a failed parse overwrites the
     * string with "0%".
     */
    private String energyPercent = "" ;
    private String carbsPercent = "" ;
    private String proteinPercent = "" ;
    private String totalFatsPercent = "" ;
    private String saturatedPercent = "" ;
    private String transPercent = "" ;
    private String fiberPercent = "" ;
    private String sodiumPercent = "" ;
    private int imageCode = 0 ;
    private String imagePath = "" ;
    public int supplierCode = 0 ;
    public String supplierName = "" ;
    public int tareCode = 0 ;
    public String tareValue = "" ;
    private int soundCode = 0 ;
    private String soundFile = "" ;
    private int fractionerCode = 0 ;
    private String fractionerName = "" ;
    public int conservationCode = 0 ;
    public String conservationText = "" ;
    private int extraField1Code = 0 ;
    public String extraField1Text = "" ;
    public int extraField2Code = 0 ;
    public String extraField2Text = "" ;
    private String recordType = "N";
    /**
     * Item code text. parsePipeRecord reads it from fixed offsets and parseFixedRecord copies the
     * raw first column; addLabelBatch writes it as parameter 5.
     */
    public String itemCodeText = "" ;
    private int auxCount = 0 ;
    private String auxText = "" ;
    public int extraInfoCode = 0; 
    public String extraInfoText = ""; 
    private int labelCode = 0;


    /**
     * The next five fields are filled by parseFixedRecord and written only by addLabelBatch. Apart
     * from recordFlag and productName, reset does not clear them.
     */
    public long productCode = 0;
    private int recordFlag = 0;
    private String productName = "";
    private String extraDescription = "";
    private String labelText="";
    
     public ProductRecord() {
    }
     
    /**
     * Restores defaults before the next record. This is required because the description,
     * extra-info, portion and nutrient fields are built with +=. supplierCode, labelCode,
     * productCode, extraDescription and labelText are not touched here and keep their previous
     * values.
     */
    public final void reset()
    {
      
         itemNumber = 0;
         departmentCode = 0;
         type = 'P';
         description = "";
         price = 0;
         secondaryPrice = 0;
         validityDays = 0 ;
         packaged = false ;
         printValidity = false  ;
         extraField1Key = 0 ;
         descriptionPrefix = "" ;
         nutritionInfoCode = 0 ;
         nutritionFlag = "0";
         portionText = "";
         energyValue = "" ;
         carbohydrates = "" ;
         proteins = "" ;
         totalFats = "" ;
         saturatedFats = "" ;
         transFats = "" ;
         fiber = "" ;
         sodium = "" ;
         energyPercent = "" ;
         carbsPercent  = "" ;
         proteinPercent = "" ;
         totalFatsPercent = "" ;
         saturatedPercent ="" ;
         transPercent = "" ;
         fiberPercent = "" ;
         sodiumPercent = "" ;
         imageCode = 0 ;
         imagePath = "" ;
         supplierName = "" ;
         tareCode = 0 ;
         tareValue = "" ;
         soundCode = 0 ;
         soundFile = "" ;
         fractionerCode = 0 ;
         fractionerName = "" ;
         conservationCode = 0 ;
         conservationText = "" ;
         extraField1Code = 0 ;
         extraField1Text = "" ;
         extraField2Code = 0 ;
         extraField2Text = "" ;
         recordType = "N";
         itemCodeText = "" ;
         auxCount = 0 ;
         auxText = "" ;
         extraInfoCode = 0 ;
         extraInfoText = "" ;
         packagePortions = "";
         householdMeasure = "";
         totalSugars = "";
         addedSugars = "";
         addedSugarsPercent = "";
         recordFlag = 0;
         productName="";
         
    }

    
    /**
     * Parses one "LABEL: value" line into the matching field, picked by the first else-if whose
     * substring test matches the label part. It returns true only for the "-- FIM --" end marker,
     * and false for every other line, including "--" separators and blank lines. Branches that
     * read fields[1] throw out of this method when the line has no colon. Integer and double parse
     * errors outside the nutrient try blocks also propagate to the caller.
     */
    public final boolean parseLine(String line) {

        String[] fields;

        // The three marker checks run on the trimmed line before splitting, so a line holding only
        // spaces counts as blank.
        if (line.trim().equals("--")) {
            return false;
        }

        if (line.trim().equals("-- FIM --")) {
            return true;
        }

        if (line.trim().equals("")) {
            return false;
        }

        //Cortar Linha
        fields = line.split(":");

        // The value's second space-separated token is taken. For "ITEM: 123", fields[1] is " 123",
        // split(" ") gives ["", "123"], and 123 is stored.
        if (fields[0].contains("ITEM")) {
            itemNumber = Integer.parseInt(fields[1].split(" ")[1]);
        }
        else if(fields[0].contains("DEPARTAMENTO")) {
         departmentCode = Integer.parseInt(fields[1].trim()) ;   
        }
        else if (fields[0].contains("TIPO"))  {
            // Only the first character of the trimmed value is kept. An empty value throws
            // ArrayIndexOutOfBoundsException.
            type = fields[1].trim().toCharArray()[0];
        }
        else if(fields[0].contains("DESCRIÇÃO LINHA"))  {
          // Every piece after the first colon is trimmed and joined with no separator, so any
          // colon inside the value disappears. Because += is used, repeated DESCRIÇÃO LINHA lines
          // extend the same description until reset.
          for ( int i=1; i<fields.length; i++) {
             description += fields[i].trim();
          }
          // A description of 56 characters or more is cut to its first 56.
          if (description.length()>=56 ) {
            description = description.substring(0,56);
          }
        } 
        else if(fields[0].contains("PREÇO"))  {
            // A comma decimal is converted before parsing, so "12,50" becomes 12.5.
            price = Double.parseDouble(fields[1].trim().replace(",", "."));
        }
        else if(fields[0].contains("IMP. VALIDADE")) {
         // This branch must stay ahead of the plain VALIDADE test, because "IMP. VALIDADE" also
         // contains "VALIDADE" and would otherwise be parsed as a day count. The flag is true only
         // when the value starts with 'S'.
         printValidity = 'S' == fields[1].trim().toCharArray()[0] ;   
        }
        else if(fields[0].contains("VALIDADE"))  {
         validityDays = Integer.parseInt(fields[1].trim());   
        }
        else if(fields[0].contains("EMBALAGEM")) {
          packaged = 'S' == fields[1].trim().toCharArray()[0] ;  
        }
        else if(fields[0].contains("COD. INF. EXTRA")) {
       // The code is the second token after splitting the value on single spaces, as in the ITEM
       // branch.
       extraInfoCode =  Integer.parseInt( fields[1].split(" ")[1] ); 
        }
        else if(fields[0].contains("DA IE")) {
            // The pieces are joined with a trailing space each, so the text ends with a space.
            for ( int i=1; i<fields.length; i++) {
             extraInfoText += fields[i].trim()+" "; 
           }
        }
        else if(fields[0].contains("COD. INF. NUTRI")) {
           nutritionInfoCode = Integer.parseInt( fields[1].split(" ")[1] );   
        }
        else if(fields[0].contains("PORÇÃO")|fields[0].contains("PORCAO"))        {
            // PORÇÃO or PORCAO appends the trimmed value. A later MEDIDA CASEIRA line then adds
            // its value in parentheses to the same string.
            portionText+= fields[1].trim();
        }
        else if(fields[0].contains("MEDIDA CASEIRA")) {
            portionText += " ("+fields[1].trim()+")"; 
        } 
        else if(fields[0].contains("VALOR ENERG")) {
            
            // The value pieces are joined without separators before any suffix or marker is
            // checked.
            for (int i = 1; i < fields.length; i++)   {
                energyValue += fields[i].trim();
            }
            // When "VD(%)" appears, the last eight characters are cut and the rest trimmed. For
            // "12,0(g)VD(%)04%", removing "VD(%)04%" leaves "12,0(g)".
            if (energyValue.contains("VD(%)")) {
                energyValue = energyValue.substring(0, energyValue.length() - 8).trim();
            }
            // A QNS marker replaces the whole value with "QNS" and forces the percentage to "0%"
            // without parsing.
            if (energyValue.contains("QNS")) {
                energyValue = "QNS";
                energyPercent="0%";
            }
            else{
               
            try {
                // Only the first five characters are parsed after comma conversion, then divided
                // by 20 and rounded. "083,6 kcal" gives 83.6 / 20 = 4.18, so "4%" is stored. A
                // value shorter than five characters or not numeric there falls to "0%".
                energyPercent += Math.round((Double.parseDouble(energyValue.substring(0, 5).replace(",", ".").trim())) / 20) + "%";
            }
            catch (Exception e) {
                energyPercent = "0%";
            }
            }
            
          
        }
        else if(fields[0].contains("CARBOIDRATOS")) {
           
            for (int i = 1; i < fields.length; i++)    {
                carbohydrates += fields[i].trim();
            }
            if (carbohydrates.contains("VD(%)")) {
                carbohydrates = carbohydrates.substring(0, carbohydrates.length() - 8).trim();
            }
            if (carbohydrates.contains("QNS")) {
                carbohydrates = "QNS";
                carbsPercent = "0%";
            }
            else{
              
            
            try {
                
                // The unit tags are stripped and the comma converted, then the amount is divided
                // by 3 and rounded. "12,0(g)" gives 12.0 / 3 = 4, so "4%" is stored.
                carbsPercent +=  Math.round((Double.parseDouble((carbohydrates.replace("(g)", "").replace("VD(%)", "").replace("(mg)", "").
                        replace(",", ".").trim())))/3) + "%";
            }
            catch (Exception e) {
                carbsPercent = "0%";
            }
            }
          
        }
        else if(fields[0].contains("PROTEINAS")) {
           
            for (int i = 1; i < fields.length; i++)   {
                proteins += fields[i].trim();
            }
            if (proteins.contains("VD(%)")) {
                proteins = proteins.substring(0, proteins.length() - 8).trim();
            }
            if (proteins.contains("QNS")) {
                proteins = "QNS";
                proteinPercent = "0%";
            }
            else{
               
            try {
                // The protein percentage divides by 0.75, so "7,5(g)" gives 7.5 / 0.75 = 10 and
                // "10%" is stored.
                proteinPercent += Math.round((Double.parseDouble((proteins.replace("(g)", "").replace("VD(%)", "").replace("(mg)", "").
                        replace(",", ".").trim())))/0.75) + "%";
            }
            catch (Exception e) {
                proteinPercent = "0%";
            }
            }
           
        }
        else if (fields[0].contains("GORDURAS TOTAIS"))  {
           
            for (int i = 1; i < fields.length; i++)    {
                totalFats += fields[i].trim();
            }
            if (totalFats.contains("VD(%)")) {
                totalFats = totalFats.substring(0, totalFats.length() - 8).trim();
            }
            if (totalFats.contains("QNS")) {
                totalFats = "QNS";
                totalFatsPercent = "0%";
            }
            else{
            
            
            try {
                // The total-fat percentage divides by 0.55, so "5,5(g)" gives 10, stored as "10%".
                totalFatsPercent += Math.round((Double.parseDouble((totalFats.replace("(g)", "").replace("VD(%)", "").
                        replace("(mg)", "").replace(",", ".").trim())))/0.55) + "%";
            }
            catch (Exception e)            {
                totalFatsPercent = "0%";
            }
            }
         
        }
        else if (fields[0].contains("SATURADAS")) {
            
            for (int i = 1; i < fields.length; i++)  {
                saturatedFats += fields[i].trim();
            }
            if (saturatedFats.contains("VD(%)")) {
                saturatedFats = saturatedFats.substring(0, saturatedFats.length() - 8).trim();
            }
            if (saturatedFats.contains("QNS")) {
                saturatedFats = "QNS";
                saturatedPercent = "0%";
            }
            else{
            
            
           
            try  {
                // The saturated-fat percentage divides by 0.22, so "2,2(g)" gives 10, stored as
                // "10%". This branch sits ahead of the TRANS test.
                saturatedPercent += Math.round((Double.parseDouble((saturatedFats.replace("(g)", "").replace("VD(%)", "").
                        replace("(mg)", "").
                        replace(",", ".").trim())))/0.22) + "%";
            }
            catch (Exception e)   {
                saturatedPercent = "0%";
            }
            }
         
        }
        else if (fields[0].contains("GORDURA TRANS") || fields[0].contains("TRANS"))    {
          
            // Trans fat keeps only the amount. No percentage is computed here, so transPercent
            // stays as it was.
            for (int i = 1; i < fields.length; i++)  {
                transFats += fields[i].trim();
            }
            if (transFats.contains("VD(%)")) {
                transFats = transFats.substring(0, transFats.length() - 8).trim();
            }
            if (transFats.contains("QNS")) {
                transFats = "QNS";
              
            }
          
        }
        else if (fields[0].contains("FIBRA ALIMENTAR")) {
            
            for (int i = 1; i < fields.length; i++) {
                fiber += fields[i].trim();
            }
            if (fiber.contains("VD(%)")) {
                fiber = fiber.substring(0, fiber.length() - 8).trim();
            }
            if (fiber.contains("QNS")) {
                fiber = "QNS";
                fiberPercent = "0%";
            }
            else{
              
            
            try {
                // The fiber percentage divides by 0.25, so "2,5(g)" gives 10, stored as "10%".
                fiberPercent += Math.round((Double.parseDouble((fiber.replace("(g)", "").replace("VD(%)", "").replace("(mg)", "").
                        replace(",", ".").trim())))/0.25) + "%";
            }
            catch (Exception e) {
                fiberPercent = "0%";
            }
            }
           
        }
        else if (fields[0].contains("SÓDIO") || fields[0].contains("SODIO"))   {
           
            for (int i = 1; i < fields.length; i++)    {
                sodium += fields[i].trim();
            }
            if (sodium.contains("VD(%)")) {
                sodium = sodium.substring(0, sodium.length() - 8).trim();
            }
            if (sodium.contains("QNS")) {
                sodium = "QNS";
                sodiumPercent = "0%";
            }
            else{
            
            
            try {
                // The sodium percentage divides by 24, so "240(mg)" gives 10, stored as "10%". The
                // label matches with or without the accent.
                sodiumPercent += Math.round((Double.parseDouble((sodium.replace("(g)", "").replace("VD(%)", "").replace("(mg)", "").
                        replace(",", ".").trim())))/24) + "%";
            }
            catch (Exception e) {
                sodiumPercent = "0%";
            }
            }
         
        }
        else if (fields[0].contains("COD. IMAGEM"))  {
            imageCode = Integer.parseInt(fields[1].trim());
        }
        else if (fields[0].contains("CAMINHO DA IMAGEM"))  {
            // Pieces are joined without colons. "CAMINHO DA IMAGEM: C:\x.bmp" splits into " C" and
            // "\x.bmp", which gives "C\x.bmp".
            for ( int i = 1; i<fields.length; i++)        {
                imagePath += fields[i].trim() ;
            }
        }
        else if (fields[0].contains("COD. FORNECEDOR")  ) {
          // The supplier, tare, fractioner, conservation and CAMPOEXTRA1 codes all take the second
          // space-separated token, like ITEM.
          supplierCode =  Integer.parseInt(fields[1].split(" ")[1]);
        }
        else if (fields[0].contains("DO FORN.")  ) {
            for ( int i=1; i<fields.length; i++) {
            supplierName += fields[i].trim();
           }
        }
        else if (fields[0].contains("COD. TARA")  ) {
            tareCode =  Integer.parseInt(fields[1].split(" ")[1]);
        }
        else if (fields[0].contains("VALOR DA TARA")  ) {
            for( int  i=1; i<fields.length; i++)     {
            tareValue += fields[i].trim() ;
           }
        } 
        else if (fields[0].contains("COD. SOM")  ) {
            soundCode = Integer.parseInt(fields[1].trim());
        } 
        else if (fields[0].contains("ARQUIVO DE SOM") || fields[0].contains("CAMINHO DO SOM")) {
            // Either label fills the same field, joined without colons like the image path.
            for( int  i=1; i<fields.length; i++) {
               soundFile += fields[i].trim()  ;
            }
        }
        else if (fields[0].contains("COD. FRACIONADOR")) {
           fractionerCode =  Integer.parseInt(fields[1].split(" ")[1]);
        }
        else if (fields[0].contains("DO FRAC.")) {
            for( int  i=1; i<fields.length; i++) {
              // The fractioner name, conservation text and extra-field texts get a trailing space
              // after each piece.
              fractionerName += fields[i].trim() + " ";
            }
        }
        else if (fields[0].contains("COD. CONSERVACADO")||fields[0].contains("COD. CONSERVACAO"))  {
            // Either spelling of the code label is accepted. This test runs before the CONSERV.
            // branch so that the text branch does not capture code labels.
            conservationCode = Integer.parseInt(fields[1].split(" ")[1]);
        }
        else if (fields[0].contains("CONSERV.")) {
            
            for( int  i=1; i<fields.length; i++) {
          conservationText += fields[i].trim() + " " ;
        }
            
        }
        else if(fields[0].contains("CAMPOEXTRA1")) {
     extraField1Code = Integer.parseInt( fields[1].split(" ")[1] );
        }
        else if(fields[0].contains("CE1")) {
              for ( int i=1; i<fields.length; i++) {
         extraField1Text += fields[i].trim() + " " ;
        }
              // Runs of exactly six spaces are deleted and a single space is appended, so a CE1 or
              // CE2 text always ends with at least one space.
              extraField1Text = extraField1Text.replace("      ", "")+" ";
        }
        else if(fields[0].contains("CAMPOEXTRA2")) {
     // Unlike CAMPOEXTRA1, this code is the whole trimmed value and not its second token.
     extraField2Code = Integer.parseInt( fields[1].trim() ) ; 
        }
        else if(fields[0].contains("CE2")) {
            for ( int i=1; i<fields.length; i++) {
            extraField2Text += fields[i].trim() + " " ;
           }
            extraField2Text = extraField2Text.replace("      ", "")+" ";
        }
           
        // Any label that matches no branch is ignored.
        return false;
    }


           /**
            * These are [start, end) character offsets used by parseFixedPosition.
            */
           private final static  int[] departmentRange = {1,3} ;
           private final static int[] typeRange = {5, 6};
           private final static  int[] itemRange = {6, 12};
           private final static  int[] priceRange = {12, 18};
           private final static  int[] validityRange = {18, 21};
           /**
            * The description range has no fixed end. parseFixedPosition computes it from the line
            * length.
            */
           private static  int[] descriptionRange = {21, 71};
 
    
   /**
    * Parses one pipe-containing fixed-offset product record into this object. For each non-zero
    * code it also records the item number in the map passed for that code kind. It returns true on
    * success and false when the input is too short or any required numeric field fails to parse.
    * Map entries added before a failure stay in the caller's maps.
    */
   public final boolean parsePipeRecord(String input, HashMap<Long , List<Long>> nutrition, 
           HashMap<Long , List<Long>> extraField1, HashMap<Integer , List<Long>> conservation , 
           HashMap<Integer , List<Long>> extraField2, HashMap<Integer , List<Long>> extraInfo,
           HashMap<Integer , List<Long>> tare, HashMap<Integer , List<Long>> labels)
   {
        
       String tmp= ""; 
       String[] fields ;
       
        // A 115-character record is widened by inserting a "0" at offsets 74, 77 and 78 (processed
        // from highest to lowest so later inserts do not move earlier
        // targets), then padded to 275 so every fixed substring below stays in range. Inputs
        // shorter than 115 are rejected outright.
        if (input.length() == 115  ) {
            // After these inserts, original offsets 0–73 keep their place, zeros sit at 74, 78 and
            // 80, original 74–76 move to 75–77, original 77 moves to 79, and original 78 onward
            // shifts by three. Any "]" is removed before inserting.
            int[] ins = new int[]{78, 77, 74};
            StringBuilder sb = new StringBuilder(input.replace("]", ""));
            
            for  (int idx : ins) {
                sb.insert(idx, "0");
            }
            
            // Padding with '0' means offsets past the real data read as zeros, so trailing codes
            // parse as 0 and are not indexed.
            while (sb.length()<275) {
                sb.append("0");
            }                   
           tmp = sb.toString();
         
        }
        else if (input.length()<115) {
              // Reject inputs shorter than 115 characters. Their length is checked before "]" is
              // removed.
              return false ;  
        } else {
        
        // Longer inputs skip the inserts and are only cleared of "]" and padded.
        StringBuilder sb = new StringBuilder(input.replace("]", ""));
        while (sb.length()<275) {
                sb.append("0");
            }
        tmp = sb.toString();
        }
        
        try { 
        // The pipe-split pieces are used only for the secondary price. All other values come from
        // fixed offsets in tmp.
        fields = tmp.split("\\|") ;   
        
       
        
       // The department code is read from offsets 0–1.
       this.departmentCode =  Integer.parseInt(tmp.substring(0, 2));       
        // The type digit at offset 2 maps 0 and 2 to P, 1 and 5 to U, 3 to C and 4 to E. Any other
        // digit leaves type at its previous value.
        switch (Integer.parseInt(tmp.substring(2, 3))) {          
            case 0 :                
                type = 'P';
                break ;
            case 1 :
                type = 'U';
                break;
            case 2 :
                type = 'P';
                break ;
            case 3 :
                type = 'C';
                break;
            case 4:
                type = 'E';
                break;
            case 5 :
                type = 'U';
                break;                
        }
        
       // The item number is read from offsets 3–8.
       this.itemNumber = Integer.parseInt(tmp.substring(3, 9).trim());
       // The price is read from offsets 9–14 in cents, so "001250" becomes 12.5.
       this.price = Double.parseDouble(tmp.substring(9, 15).trim())/100;
        
        try {       
        // The secondary price comes from offsets 88–93 of the third pipe piece, in cents. If there
        // are fewer than three pieces or that piece is too short, it becomes 0 and the record
        // still parses.
        this.secondaryPrice = Double.parseDouble(fields[2].substring(88, 94).trim())/100;               
        }
        catch(Exception ex) {
            this.secondaryPrice = 0 ;
        }
       
       this.validityDays = Integer.parseInt(tmp.substring(15, 18).trim());
        
        // Printing validity is enabled exactly when a positive day count is present.
        if (validityDays>0) {
            printValidity = true; 
        } else {
            printValidity = false;
        }
       
       // Two 25-character halves are trimmed and joined with one space. This gives "A B" from
       // padded halves, and a lone space when both halves are blank.
       this.description = tmp.substring(18, 43).trim()+" "+tmp.substring(43, 68).trim();
        
       // The extra field 1 key is read from offsets 68–73. These offsets are unaffected by the
       // 115-character inserts.
       this.extraField1Key = Long.parseLong(tmp.substring(68, 74).trim());
        
        
        // Extra field 1 code 0 means "none" and is not indexed. Each map maps a code to every item
        // number that uses it, keeping duplicates if the same item is parsed twice.
        if(this.extraField1Key != 0){
        
        if (extraField1.containsKey(this.extraField1Key)) {
            extraField1.get(this.extraField1Key).add(this.itemNumber);  
        }
        else {
            extraField1.put(this.extraField1Key, new ArrayList<Long>());
            extraField1.get(this.extraField1Key).add(this.itemNumber);  
        }
            
        
        }       
        
        
       // The nutrition code is read from offsets 78 to 84; for 115-character input these take the
       // zeros inserted before the original offsets 77 and 78.
       this.nutritionInfoCode = Long.parseLong(tmp.substring(78, 84).trim()) ;
                      
        if (this.nutritionInfoCode != 0) {
            
            
         if (nutrition.containsKey(this.nutritionInfoCode)) {
            nutrition.get(this.nutritionInfoCode).add(this.itemNumber);  
        }
        else {
            nutrition.put(this.nutritionInfoCode, new ArrayList<Long>());
            nutrition.get(this.nutritionInfoCode).add(this.itemNumber);  
        }   
            
        }
        
            
        
        
       // The extra-info code is read from offsets 86–89.
       this.extraInfoCode = Integer.parseInt(tmp.substring(86, 90).trim());
       
        if (extraInfoCode != 0) {
                      
        if (extraInfo.containsKey(this.extraInfoCode)) {
            extraInfo.get(this.extraInfoCode).add(this.itemNumber);  
        }
        else {
            extraInfo.put(this.extraInfoCode, new ArrayList<Long>());
            extraInfo.get(this.extraInfoCode).add(this.itemNumber);  
        }
            
        }
                 
              
       // The label code is read from offsets 122–125. For short inputs these lie in the zero
       // padding.
       this.labelCode =  Integer.parseInt(tmp.substring(122, 126).trim());         
       
        if (this.labelCode != 0) {
                      
        if (labels.containsKey(this.labelCode)) {
            labels.get(this.labelCode).add(this.itemNumber);  
        }
        else {
            labels.put(this.labelCode, new ArrayList<Long>());
            labels.get(this.labelCode).add(this.itemNumber);  
        }
            
        }
        
        
       // The conservation code is read from offsets 134–137.
       this.conservationCode = Integer.parseInt(tmp.substring(134, 138).trim());
       
        if (this.conservationCode != 0) {
          
          
          
        if (conservation.containsKey(this.conservationCode)) {
            conservation.get(this.conservationCode).add(this.itemNumber);  
        }
        else {
            conservation.put(this.conservationCode, new ArrayList<Long>());
            conservation.get(this.conservationCode).add(this.itemNumber);  
        }    
            
            
        }
        
        if (tmp.length()>114){
           
        // The item code text is read from offsets 102–112 and trimmed.
        itemCodeText = tmp.substring(102, 113).trim();  
        
        } else {
           itemCodeText = tmp.substring(102, 111).trim();     
        }      
        
    
        try {
       // A bad extra field 2 code is tolerated. The exception prints an empty line and parsing
       // continues with the tare code, so this field alone cannot make the record fail.
       this.extraField2Code = (int) Long.parseLong(tmp.substring(126, 130).trim());       
        if (this.extraField2Code != 0) {        
        
        if (extraField2.containsKey(this.extraField2Code)) {
            extraField2.get(this.extraField2Code).add(this.itemNumber);  
        }
        else {
            extraField2.put(this.extraField2Code, new ArrayList<Long>());
            extraField2.get(this.extraField2Code).add(this.itemNumber);  
        }
           
            
        }     
        }
        catch(Exception ex) {
            System.out.println(""); 
        }
        
       // The tare code is read from offsets 118–121. It is parsed after the extra field 2 block,
       // so earlier maps may already have been updated if it fails.
       this.tareCode =  Integer.parseInt(tmp.substring(118, 122).trim());
       
         if (this.tareCode != 0)    {
                      
        if (tare.containsKey(this.tareCode)) {
            tare.get(this.tareCode).add(this.itemNumber);  
        }
        else {
            tare.put(this.tareCode, new ArrayList<Long>());
            tare.get(this.tareCode).add(this.itemNumber);  
        }
            
        }
        
        
        
        
       
    // Reaching this line means every required offset parsed and every non-zero code has been added
    // to its map.
    return true ;
    }
    catch(Exception ex) {
    // Any failure after the length check returns false. This includes a non-numeric department,
    // item, price, validity or code field.
    return false ;
    }
}
   
    
   
   /**
    * Parses a nutrition record starting with "N" and fills the nutrient, portion and percentage
    * fields. Any other first character returns false. When a non-empty text follows the first "|",
    * values are read from offsets in that text, which includes sugar fields. Otherwise they are
    * read from the line itself at shifted offsets with sugars set to 0. Each nutrient has its own
    * try block, so one bad field sets only its percentage to "0%". Only an error outside those
    * blocks rejects the line.
    */
   public final boolean parseNutritionLabel(String line)   {
      
       String[] fields; 
       String tmp; 
       // The digit after the portion amount indexes these units: 0 is g, 1 is ml and 2 is un.
       String[] portions  ={"g","ml","un"};
       // One digit indexes a fractional suffix for the household measure. For example, 3 appends
       // ",5".
       String[] decimals = {"",",25",",33",",5",",66",",75"};
       // A two-digit index selects the measure name. For example, "00" gives "Colher(es) de Sopa".
       // An index past the end throws and is handled by the caller's catch.
       String[] measures ={"Colher(es) de Sopa", "Colher(es) de Café", "Colher(es) de Chá", 
           "Xícara(s)", "De Xícara(s)", "Unidade(s)","Pacote(s)", "Fatia(s)",
           "Fatia(s) Fina(s)", "Pedaço(s)",  "Folha(s)","Pão(es)", "Biscoito(s)",
           "Bisnaguinha(s)", "Disco(s)", "Copo(s)", "Porção(ões)", "Tablete(s)", 
           "Sache(s)", "Almôndega(s)", "Bife(s)", "Filé(s)", "Concha(s)", "Bala(s)", 
           "Prato(s) Fundo(s)", "Pitada(s)", "Lata(s)", "Xícara de Chá", "Prato raso"};
       
        try {
        // An empty line throws here and is rejected through the outer catch.
        String recType =    line.substring(0, 1);
            
        switch(recType)  {
              case "N" :
                  
                
                fields =  line.split("\\|");
                       
                // The nutrition code is read from characters 1–6.
                this.nutritionInfoCode = Long.parseLong(line.substring(1, 7).trim());
                this.nutritionFlag="2";   
               
               
               
                // split drops trailing empty strings, so a line ending in "|" with nothing after
                // it takes the second layout.
                if (fields.length>1) {
                  
               tmp = fields[1] ;
               
               
                // Offsets 1–3 give the portion count. For example, "003" yields "003 Porções",
                // since only surrounding spaces are trimmed.
                packagePortions =  tmp.substring(1, 4).trim() + " Porções";
                // The amount is used as written with its unit appended. "030" with unit digit 0
                // gives "030g".
                portionText = tmp.substring(4, 7)+portions[Integer.parseInt(tmp.substring(7,8))];
                
               try {
                // The regex removes leading zeros but keeps a final digit, so "05" becomes "5" and
                // "00" becomes "0".
                householdMeasure  = tmp.substring(8, 10).replaceFirst("^0+(?!$)", "");
               }
               catch(Exception e ) { householdMeasure  = "";}
               
               try {
                // The measure becomes "1" plus decimals[3] = ",5", giving "1,5". If parsing fails
                // the measure is emptied, but the name step below still appends to it.
                householdMeasure  += decimals[Integer.parseInt(tmp.substring(10, 11))];
               }
               catch(Exception e ) { householdMeasure  = "";}
               
               try {
              
                // If the name index is bad, the whole measure is replaced by "Porção(ões)",
                // discarding the number.
                householdMeasure  += " "+measures[Integer.parseInt(tmp.substring(11, 13))];
                
               }
               catch(Exception e ) { householdMeasure  = "Porção(ões)";}
             
                
               try {
               // Four characters give the energy. "0250" becomes "250", and 250 / 20 = 12.5 rounds
               // to "13%".
               energyValue = tmp.substring(13, 17).replaceFirst("^0+(?!$)", "");
               
               if (energyValue.equals(",0")) {
                  energyValue = "0";
               }
               
               energyPercent +=  Math.round((Double.parseDouble(energyValue.replace(",", ".").trim()))/20) + "%";
               }
               
               catch(Exception e ) { energyPercent = "0%";}
               
               
               try {
                // Three integer digits and one decimal digit are joined with a comma. "030" and
                // "5" give "030,5", stripped to "30,5", and 30.5 / 3 rounds to "10%". For "000"
                // and "0" the regex leaves ",0", which the check below turns into "0".
                carbohydrates =   (tmp.substring(17, 20) + "," + tmp.substring(20, 21)).replaceFirst("^0+(?!$)", "");
                
                if(carbohydrates.equals(",0")) {
                    carbohydrates = "0";
                }
                carbsPercent +=  Math.round((Double.parseDouble(carbohydrates.trim().replace(",", ".").trim()))/3) + "%";
               }
               catch(Exception e ) { carbsPercent = "0%";}
               
               
               try {
                // Total sugars get no percentage, and a bad field falls back to "0".
                totalSugars =  (tmp.substring(21, 23) + "," + tmp.substring(23, 24)).replaceFirst("^0+(?!$)", "");
                 
                 if(totalSugars.equals(",0")) {
                     totalSugars = "0";
                 }               
               }
               
               catch(Exception e ){ totalSugars = "0";}
               
               
                try {
                addedSugars =  (tmp.substring(24, 26) + "," + tmp.substring(26, 27)).replaceFirst("^0+(?!$)", "");
               
               if(addedSugars.equals(",0")) {
                   addedSugars = "0";
               }
               // The added-sugar percentage divides by 0.5, so "2,5" gives "5%".
               addedSugarsPercent +=  Math.round((Double.parseDouble(addedSugars.trim().replace(",", ".").trim()))/0.5) + "%";
               }
               
                catch(Exception e ) {addedSugarsPercent = "0%";}
                
               
               try {
                proteins =  (tmp.substring(27, 29) + "," + tmp.substring(29, 30)).replaceFirst("^0+(?!$)", "");
                 
                if(proteins.equals(",0")) {
                    proteins = "0";
                }
              // In this parser protein divides by 0.5, not the 0.75 used in parseLine. For
              // example, "05,0" becomes "5,0", which gives "10%".
              proteinPercent +=  Math.round((Double.parseDouble(proteins.trim().replace(",", ".").trim()))/0.5) + "%";
               }
                catch(Exception e ) { proteinPercent = "0%";}
               
                try {
                totalFats =  (tmp.substring(30, 32) + "," + tmp.substring(32, 33)).replaceFirst("^0+(?!$)", "");
                
               if(totalFats.equals(",0")) {
                   totalFats = "0";
               }
                 // Total fat divides by 0.65, so "06,5" gives "10%".
                 totalFatsPercent +=  Math.round((Double.parseDouble(totalFats.trim().replace(",", ".").trim()))/0.65) + "%";           
               }
                catch(Exception e ) {totalFatsPercent = "0%";}
                
               
                try {
                saturatedFats = (tmp.substring(33, 35) + "," + tmp.substring(35, 36)).replaceFirst("^0+(?!$)", "");
                 
                 if(saturatedFats.equals(",0")) {
                     saturatedFats = "0";
                 }
                 // Saturated fat divides by 0.2, so "02,0" gives "10%".
                 saturatedPercent +=  Math.round((Double.parseDouble(saturatedFats.trim().replace(",", ".").trim()))/0.2) + "%";
                }
                catch(Exception e ) { saturatedPercent = "0%";}
                
               
                try {
                transFats =  (tmp.substring(36, 38) + "," + tmp.substring(38, 39)).replaceFirst("^0+(?!$)", "");
                
                if(transFats.equals(",0")) {
                   transFats = "0";
               }
              // Trans fat divides by 0.02, so "00,2" gives "0,2" and then "10%".
              transPercent +=  Math.round((Double.parseDouble(transFats.trim().replace(",", ".").trim()))/0.02) + "%";
                }
                catch(Exception e ) { transPercent = "0%";}
                
                
                try {
                fiber = (tmp.substring(39, 41) + "," + tmp.substring(41, 42)).replaceFirst("^0+(?!$)", "");
                
                 if(fiber.equals(",0")) {
                      fiber = "0";
                  }
                 
                 // Fiber divides by 0.25, so "02,5" gives "10%".
                 fiberPercent +=  Math.round((Double.parseDouble(fiber.trim().replace(",", ".").trim()))/0.25) + "%";
                }
                catch(Exception e ) { fiberPercent = "0%";}
                
                
                
               try {
                // Sodium uses four integer digits and one decimal digit, divided by 20. "0240" and
                // "0" give "240,0" and "12%".
                sodium = (tmp.substring(42, 46) + "," + tmp.substring(46, 47)).replaceFirst("^0+(?!$)", "");
                 
                 if(sodium.equals(",0")) {
                     sodium = "0";
                 }
                 sodiumPercent +=  Math.round((Double.parseDouble(sodium.trim().replace(",", ".").trim()))/20) + "%";
                }
                catch(Exception e ) { sodiumPercent = "0%";}
               
                
                 } else { 
                     
                    // The layout without a pipe has no sugar fields, so they are fixed at zero and
                    // the portion count is shown as "0 Porções".
                    totalSugars = "0";
                    addedSugars = "0";
                    addedSugarsPercent = "0%";
                     
                    packagePortions = "0 Porções";
                    // The same encodings are read four characters further right than in the pipe
                    // layout, starting with the portion amount at 8–10 and its unit digit at 11.
                    portionText = line.substring(8, 11)+portions[Integer.parseInt(line.substring(11, 12))];               
                 
               try {
                householdMeasure  = line.substring(12, 14).replaceFirst("^0+(?!$)", "");}
               catch(Exception e) {
                   householdMeasure = "";
               }
               
               try {
                householdMeasure  += decimals[Integer.parseInt(line.substring(14, 15))];}
               catch(Exception e) {
                   householdMeasure  = "";
               }
               
             
               try {
              
                householdMeasure  += " "+measures[Integer.parseInt(line.substring(15, 17))];
                
                }
               catch(Exception e ) {  householdMeasure  = "Porção(ões)";}
              
       
                   
               try {
               // In this layout the offsets continue from 17. Protein and the following nutrients
               // sit one position to the left relative to carbohydrates, because there are no
               // sugar fields.
               energyValue = line.substring(17, 21).replaceFirst("^0+(?!$)", "");
               
               if (energyValue.equals(",0")) {
                  energyValue = "0";
               }
               energyPercent +=  Math.round((Double.parseDouble(energyValue.replace(",", ".").trim()))/20) + "%";
               }
               
               catch(Exception e ) { energyPercent = "0%";}
               
               
               
               try {
                carbohydrates =   (line.substring(21,24) + "," + line.substring(24,25)).replaceFirst("^0+(?!$)", "");
               
                 if(carbohydrates.equals(",0")) {
                     carbohydrates = "0";
                 }
                
              carbsPercent +=  Math.round((Double.parseDouble(carbohydrates.trim().replace(",", ".").trim()))/3) + "%";
                }
                catch(Exception e ) { carbsPercent = "0%";}
               
               
               
               try {
                  proteins =    (line.substring(25,27) + "," + line.substring(27, 28)).replaceFirst("^0+(?!$)", "");
          
                  if(proteins.equals(",0")) {
                      proteins = "0";
                  }
              proteinPercent +=  Math.round((Double.parseDouble(proteins.trim().replace(",", ".").trim()))/0.5) + "%";
                }
                catch(Exception e ) { proteinPercent = "0%";}
               
               
               
               try {
                totalFats =   (line.substring(28, 30) + "," + line.substring(30, 31)).replaceFirst("^0+(?!$)", "");
                
                if(totalFats.equals(",0")) {
                    totalFats = "0";
                }
                totalFatsPercent +=  Math.round((Double.parseDouble(totalFats.trim().replace(",", ".").trim()))/0.65) + "%";
                }
                catch(Exception e ) { totalFatsPercent = "0%";}
               
               
               
                try {
                saturatedFats =  (line.substring(31, 33) + "," + line.substring(33, 34)).replaceFirst("^0+(?!$)", "");
                
                if(saturatedFats.equals(",0")) {
                     saturatedFats = "0";
                 }
                saturatedPercent += Math.round((Double.parseDouble(saturatedFats.trim().replace(",", ".").trim()))/0.2) + "%";
               }
                catch(Exception e ) { saturatedPercent = "0%";}
               
                
               try {
                transFats =   (line.substring(34, 36) + "," + line.substring(36, 37)).replaceFirst("^0+(?!$)", "");
                
                if(transFats.equals(",0")) {
                    transFats = "0";
               }
              transPercent +=  Math.round((Double.parseDouble(transFats.trim().replace(",", ".").trim()))/0.02) + "%";
             }
                catch(Exception e ) { transPercent = "0%";}
                
                
                
             try {
                fiber =   (line.substring(37, 39) + "," + line.substring(39,40)).replaceFirst("^0+(?!$)", "");
                
                 if(fiber.equals(",0")) {
                     fiber = "0";
                 }
                 fiberPercent +=  Math.round((Double.parseDouble(fiber.trim().replace(",", ".").trim()))/0.25) + "%";
                }
                catch(Exception e ) { fiberPercent = "0%";}
            
               
             try {
                sodium =  (line.substring(40, 44) + "," + line.substring(44, 45)).replaceFirst("^0+(?!$)", "");
                 
                 if(sodium.equals(",0")) {
                     sodium = "0";
                 }
                 sodiumPercent +=  Math.round((Double.parseDouble(sodium.trim().replace(",", ".").trim()))/20) + "%";
                }
                catch(Exception e ) { sodiumPercent = "0%";}
               
           
             
            
                
             }
                
            
              break; 
              default:
                  // Reject records whose type letter is not "N" without changing any field.
                  return false;
           
        }              
        
        
        
       
       
  
   return true;
       } 
       
        catch(Exception e) {
       // Errors outside the per-field try blocks land here. Examples are a non-numeric nutrition
       // code, a bad unit digit or a too-short line.
       System.err.println("");  
       }
   
       // A parse error leaves the record partly filled, so the line is rejected.
       return false ;
   }
   
    
   /**
    * Reads a six-digit key followed by text. Whitespace runs collapse to one space and "]" is
    * removed. A non-numeric key or a line shorter than six characters returns false.
    */
   public final boolean parseExtraField1(String line)  {
       
        try {
        extraField1Key = Long.parseLong(line.substring(0, 6));
        extraField1Text =  line.substring(6).replaceAll("\\s+", " ").replace("]", "").trim();    
           return true;
        }
        
        catch(Exception e)
        {
        return false;
        }       
 
   }
  
   
   /**
    * Parses a tare line whose code is four digits, optionally preceded by "N". The "N" form shifts
    * every offset by one, and the character between the code and the value is skipped.
    */
   public final boolean parseTare(String line) {
       
       if (line.substring(0, 1).equals("N")) {
        try{    
        tareCode = Integer.parseInt(line.substring(1, 5));
        // The integer part's leading zeros collapse to one zero, and the last three digits become
        // the fraction. "001" and "250" give "01.250", which writeProductRow later parses as 1.25.
        tareValue = (line.substring(6, 9).trim().replaceFirst("^0+(?!$)", "0")) + "." + (line.substring(9,12).trim());
         return true;
        }
       catch(Exception e) {
          return false;  
       }
       } else {
       
       try {       
        // Without the "N" prefix the code is at 0–3 and the value at 5–10.
        tareCode = Integer.parseInt(line.substring(0, 4));
        tareValue = (line.substring(5, 8).trim().replaceFirst("^0+(?!$)", "0")) + "." + (line.substring(8,11).trim());
         return true;
       }
       catch(Exception e) {
          return false;  
       }
       }
   }
   
   
   /**
    * Reads a four-digit conservation code and cleans the text the same way parseExtraField1 does.
    * It returns false on a bad code.
    */
   public final boolean parseConservation(String line)  {
       try {
         conservationCode = Integer.parseInt(line.substring(0, 4));  
         conservationText = line.substring(4).replaceAll("\\s+", " ").replace("]", "").trim();              
         return true;
       }
      
       catch(Exception e)     {
       return false;  
       }
   }   
    
    /**
     * Reads a fixed-position product line using the static ranges. It returns true whenever it
     * returns normally. Bad numbers or a short line throw to the caller instead of returning
     * false.
     */
    public final boolean parseFixedPosition(String line) {       
                  
        departmentCode = (Integer.parseInt(line.substring(departmentRange[0], departmentRange[1]).trim()));
        // A type digit of 0 gives P, and any other number gives U.
        type = (Integer.parseInt(line.substring(typeRange[0], typeRange[1]).trim()) == 0  ? 'P' : 'U');
        itemNumber = Integer.parseInt(line.substring(itemRange[0], itemRange[1]).trim());
        // The price is given in cents, so "001990" becomes 19.9.
        price =  (Double.parseDouble(line.substring(priceRange[0], priceRange[1]).trim()))/100;
        validityDays = Integer.parseInt(line.substring(validityRange[0], validityRange[1]).trim());
        printValidity = (validityDays > 0);
        // The end offset simplifies to line.length() - 1, so the description runs from offset 21
        // and drops the line's final character.
        description = line.substring( descriptionRange[0], descriptionRange[0]+ (line.length()-descriptionRange[0])-1).trim();
        
       if( description.length()>=56)  {
           description = description.substring(0,56);
       }    
             
        return true;               
        
    }

   /**
    * Reads a separator-delimited line that must have at least 29 columns, filling the item number
    * and nutrition data only. It returns false for short lines and for items whose nutrition
    * column is not "S". A portion without "g" or an energy value without "k" throws to the caller.
    */
   public final boolean parseDelimitedRecord(String line) {
   
       String[] campos ;
       
       // The configured separator gets a backslash in front, so a single regex metacharacter such
       // as "|" is matched literally.
       campos  = line.split("\\"+ConfigProperties.ConfigFile.getSeparator());
       
       if (campos.length<29) {
           return false ;
       }
   
       // Item
       itemNumber = Long.parseLong(campos[1]);
       //Haverá IE (Inf Nutricional)
       nutritionInfoCode = campos[14].trim().equalsIgnoreCase("S") ? 2 : 0 ;
       
       // Only "S" (case-insensitive) in column 14 yields code 2. The flag string then becomes "2",
       // otherwise "0".
       nutritionFlag = String.valueOf(nutritionInfoCode) ;
       
       // The item number and flag are already set when this returns false.
       if (nutritionInfoCode==0) {
           return false ;
       }
       
       // PORÇÃO : 
       Pattern pattern = Pattern.compile("(?i)(?:PORÇÃO|PORÇAO|PORCIÓN|PORCION)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS);
       Matcher matcher = pattern.matcher(campos[15].trim()); 
       // The portion word is removed in any case. "Porção 30g (2 colheres)" leaves "30g (2
       // colheres)".
       householdMeasure += matcher.replaceAll("").trim();
       // Digits before the first "g" become the portion text, so the example gives "30".
       portionText += householdMeasure.substring(0,householdMeasure.indexOf("g")).replace("(","").replace(")","").replaceAll("[^0-9]", "").trim();
       // Everything after the first "g" becomes the household measure, which is "(2 colheres)" in
       // the example.
       householdMeasure = householdMeasure.substring(householdMeasure.indexOf("g")+1, householdMeasure.length()).trim();
       
       // Quantidade Porções por embalagem :
       packagePortions =  campos[26].trim()+" Porções";
       
       //Valor Energetico
       
       energyValue += campos[16].substring(0,campos[16].indexOf("k")-1).replaceAll("[^0-9]", "").trim();
       
       try {
       // Energy is taken as the digits before the character preceding the first "k". For "250
       // kcal", indexOf("k") = 4, substring(0, 3) gives "250", and 250 / 20 = 12.5 rounds to
       // "13%".
       energyPercent +=  Math.round((Double.parseDouble(energyValue.replace(",", ".").trim()))/20) + "%";
       } catch(Exception e ) {energyPercent = "0%";}
       
       carbohydrates += campos[17].trim();
       
       try {
       // The percentage parses column 17 directly, but the result matches the stored carbohydrate
       // value only when that field was empty before.
       carbsPercent +=  Math.round((Double.parseDouble(campos[17].trim().replace(",", ".").trim()))/3) + "%";
       }
       catch(Exception e ) { carbsPercent = "0%" ; }
       
       proteins += campos[18].trim() ;        
       
       try {
       // The divisors match parseNutritionLabel: protein 0.5, total fat 0.65, saturated 0.2, trans
       // 0.02, fiber 0.25, sodium 20 and added sugar 0.5. A non-numeric value gives "0%".
       proteinPercent +=  Math.round((Double.parseDouble(proteins.replace(",", ".").trim()))/0.5) + "%";
       }
       catch(Exception e) { proteinPercent = "0%"; }
       
       
       totalFats += campos[19].trim();
       
       try {
       totalFatsPercent +=  Math.round((Double.parseDouble(totalFats.replace(",", ".").trim()))/0.65) + "%";
       } catch(Exception e) {totalFatsPercent=  "0%"; }
       
       saturatedFats += campos[20].trim() ;
       
       try {
       saturatedPercent +=  Math.round((Double.parseDouble(saturatedFats.replace(",", ".").trim()))/0.2) + "%";
       }
       catch(Exception e)  { saturatedPercent = "0%" ; }
       
       transFats += campos[21].trim() ;
       
       try {
       transPercent +=  Math.round((Double.parseDouble(transFats.replace(",", ".").trim()))/0.02) + "%";
       }
       catch(Exception e) { transPercent = "0%" ; }
       
       fiber =  fiber + campos[22].trim() ;
       
       try {
       fiberPercent +=  Math.round((Double.parseDouble(fiber.replace(",", ".").trim()))/0.25) + "%";
       }catch(Exception e) { fiberPercent = "0%" ; }
       
       sodium = sodium + campos[23].trim() ;
       
       try {
       sodiumPercent +=  Math.round((Double.parseDouble(sodium.replace(",", ".").trim()))/20) + "%";
       } catch (Exception e) { sodiumPercent = "0%" ; }
       
       // Sugars come from columns 27 and 28, after the package-portion column 26.
       totalSugars = totalSugars + campos[27].trim();
       
       addedSugars = addedSugars + campos[28].trim() ;   
       
       try {
       addedSugarsPercent +=  Math.round((Double.parseDouble(addedSugars.replace(",", ".").trim()))/0.5) + "%";
       } catch(Exception e) {
          
       addedSugarsPercent = "0%" ;
       
       }
     
      return true ;
      
    
    }
   
   
   /**
    * Inserts one section row keyed by this record's department, named "Seccion " plus the number.
    * It executes immediately.
    */
   public final void writeSectionByDepartment(PreparedStatement ps) throws SQLException {
            
          
        ps.setLong(1,this.departmentCode);
        ps.setString(2,"Seccion "+departmentCode);
        ps.execute();  
            
       
          
    }
   
   
   
   
  /**
   * Same as writeSectionByDepartment, but for a section number supplied by the caller.
   */
  public static void writeSectionNumber(PreparedStatement ps, long sectionNumber) throws SQLException {
            
          
        ps.setLong(1,sectionNumber);
        ps.setString(2,"Seccion "+sectionNumber);
        ps.execute();  
            
       
          
    }
  
  
   /**
    * Binds a caller-supplied number and name, then executes immediately.
    */
   public static void writeSectionText(PreparedStatement ps, long sectionNumber, String text) throws SQLException  {
            
          
        ps.setLong(1,sectionNumber);
        ps.setString(2,text);
        ps.execute();  
            
       
          
    }  
   
   
   /**
    * Binds parameters 1–13 for one product and executes immediately. Parameter 2 is the item
    * number as text.
    */
   public final void writeProductRow(PreparedStatement ps) throws SQLException  {
   
        ps.setLong(1, this.itemNumber);
        ps.setString(2, "" + this.itemNumber);
        ps.setString(3, this.description);

        // C maps to 2, E to 3, P to 0 and U to 1. Only U sets parameter 9 to "2". Any other type
        // letter leaves parameters 4 and 9 unset by this call.
        switch (this.type)   {
            case 'C':
                ps.setInt(4, 2);
                ps.setString(9, "1");
                break;
            case 'E':
                ps.setInt(4, 3);
                ps.setString(9, "1");
                break;
            case 'P':
                ps.setInt(4, 0);
                ps.setString(9, "1");
                break;
            case 'U':
                ps.setInt(4, 1);
                ps.setString(9, "2");
                break;
        }

        ps.setLong(5, this.departmentCode);
        ps.setString(6, "");
        ps.setString(7, this.printValidity ? "Y" : "N");

        // Day counts above 1 are written one lower, so 10 becomes 9, while 1 and 0 are written as
        // they are.
        if (this.validityDays > 1) {
            ps.setInt(8, this.validityDays - 1);
        } else {
            ps.setInt(8, this.validityDays);
        }

        // Tare text is parsed as a number, accepting a comma decimal. An empty tare gives 0, and
        // any other non-numeric text throws.
        if (this.tareValue.isEmpty()) {
            ps.setDouble(10, 0);
        } else {
            ps.setDouble(10, Double.parseDouble(this.tareValue.replace(",", ".")));
        }

       String info = this.descriptionPrefix.trim()+" "+this.extraInfoText.trim();         
       // Text parameters are capped at 1999 characters, so shorter strings pass unchanged.
       ps.setString(11,info.substring(0,Integer.min(1999, info.length())));       
       ps.setString(12,extraField2Text.substring(0, Integer.min(1999, extraField2Text.length())));       
       ps.setString(13,this.extraInfoText.substring(0,Integer.min(1999, extraInfoText.length())));       
       ps.execute();
       
   }
   
   /**
    * Binds the same parameters 1–10 as writeProductRow, with the same type and validity rules, but
    * queues the row with addBatch. The caller must execute the batch.
    */
   public final void addProductBatch(PreparedStatement ps) throws SQLException  {
   
        ps.setLong(1, this.itemNumber);
        ps.setString(2, "" + this.itemNumber);
        ps.setString(3, this.description);

        switch (this.type)   {
            case 'C':
                ps.setInt(4, 2);
                ps.setString(9, "1");
                break;
            case 'E':
                ps.setInt(4, 3);
                ps.setString(9, "1");
                break;
            case 'P':
                ps.setInt(4, 0);
                ps.setString(9, "1");
                break;
            case 'U':
                ps.setInt(4, 1);
                ps.setString(9, "2");
                break;
        }

        ps.setLong(5, this.departmentCode);
        ps.setString(6, "");
        ps.setString(7, this.printValidity ? "Y" : "N");

        if (this.validityDays > 1) {
            ps.setInt(8, this.validityDays - 1);
        } else {
            ps.setInt(8, this.validityDays);
        }

        if (this.tareValue.isEmpty()) {
            ps.setDouble(10, 0);
        } else {
            ps.setDouble(10, Double.parseDouble(this.tareValue.replace(",", ".")));
        }

        ps.addBatch();       
   } 
   
   
   
    /**
     * Queues two price rows for the item, "lst1" with the main price and "lst2" with the secondary
     * price. Both are tagged with the same version text, and nothing is written until the caller
     * executes the batch.
     */
    public final void writeListPrices(PreparedStatement ps) throws SQLException {
        ps.setString(1, "lst1");
        ps.setLong(2, this.itemNumber);
        ps.setDouble(3, this.price);
        ps.setString(4, "Impo-"+MainApp.VersioneIP);
        ps.addBatch();

        ps.setString(1, "lst2");
        ps.setLong(2, this.itemNumber);
        ps.setDouble(3, this.secondaryPrice);
        ps.setString(4, "Impo-"+MainApp.VersioneIP);
        ps.addBatch();

        
    }
          
    
    
    /**
     * When a nutrition code is set, executes 17 rows in order: the portion, then an amount row and
     * a percentage row for each of the eight nutrients. Parameter 4 is 1 for amounts and 2 for
     * percentages. When the code is 0, nothing is written.
     */
    public final void writeNutritionRows(PreparedStatement ps) throws SQLException {
        
        if(this.nutritionInfoCode !=0)  {          
        ps.setLong(1,this.itemNumber);        
        // The portion row stores the text with a "PORÇÃO " prefix, for example "PORÇÃO 030g".
        ps.setString(2,"PORÇÃO "+this.portionText);
        ps.setString(3,"PORÇÃO");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.energyValue);
        ps.setString(3,"VALOR ENERGÉTICO");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.energyPercent);
        ps.setString(3,"VALOR ENERGÉTICO");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.carbohydrates);
        ps.setString(3,"CARBOIDRATOS");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.carbsPercent);
        ps.setString(3,"CARBOIDRATOS");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.proteins);
        ps.setString(3,"PROTEÍNAS");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.proteinPercent);
        ps.setString(3,"PROTEÍNAS");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.totalFats);
        ps.setString(3,"GORDURAS TOTAIS");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.totalFatsPercent);
        ps.setString(3,"GORDURAS TOTAIS");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.saturatedFats);
        ps.setString(3,"GORDURAS SATURADAS");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.saturatedPercent);
        ps.setString(3,"GORDURAS SATURADAS");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.transFats);
        ps.setString(3,"GORDURAS TRANS");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.transPercent);
        ps.setString(3,"GORDURAS TRANS");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.fiber);
        ps.setString(3,"FIBRA ALIMENTAR");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.fiberPercent);
        ps.setString(3,"FIBRA ALIMENTAR");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.sodium);
        ps.setString(3,"SÓDIO");
        ps.setInt(4,1);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.sodiumPercent);
        ps.setString(3,"SÓDIO");
        ps.setInt(4,2);
        ps.setString(5,"1");
        ps.setInt(6,0);
        ps.execute();
        }
        
        
        
    }
    
    /**
     * When a nutrition code is set, writes 24 label rows in this order: three header rows with
     * parameter 6 = 0, the "%VD*" header, the portion, then amount and percentage rows. Total
     * sugars get only an amount row. Every row is executed immediately except the last
     * sodium-percentage row, which is only queued, so the caller must execute the batch for it to
     * be stored.
     */
    public final void writeNutritionLabelRows(PreparedStatement ps) throws SQLException {
        
        if(this.nutritionInfoCode !=0) {
           
         // Title:  Porções por embalagem , Porção , (Medida caseira) .
        
       
        ps.setLong(1,this.itemNumber);        
        // The header rows carry the package portions, the portion and the household measure, with
        // parameter 4 = 1, 1 and 2 respectively.
        ps.setString(2, packagePortions);       
        ps.setString(3,"Porções por embalagem:");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,portionText);
        ps.setString(3,"Porção:");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,0);
        ps.execute();
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,householdMeasure);
        ps.setString(3, "(Medida caseira)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,0);
        ps.execute();
        
        
        // The "%VD*" header row uses parameter 4 = 2 and parameter 6 = 2, like the nutrient rows
        // that follow.
        ps.setLong(1,this.itemNumber);
        ps.setString(2, "%VD*");
        ps.setString(3, "%VD*");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
      
        
               
               
        
       // The portion text is written again under the fixed "000 g" caption, which starts the
       // nutrient block.
       ps.setLong(1,this.itemNumber);        
        ps.setString(2,portionText);
        ps.setString(3,"000 g");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute(); 
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.energyValue);
        ps.setString(3,"Valor energético (kcal)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute(); 

        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.energyPercent);
        ps.setString(3,"Valor energético (kcal)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.carbohydrates);
        ps.setString(3,"Carboidratos totais (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
               
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.carbsPercent);
        ps.setString(3,"Carboidratos totais (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
       
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.totalSugars);
        ps.setString(3,"  Açúcares totais (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.addedSugars);
        ps.setString(3,"   Açúcares adicionados (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
         
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.addedSugarsPercent);
        ps.setString(3,"   Açúcares adicionados (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
               
                        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.proteins);
        ps.setString(3,"Proteinas (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.proteinPercent);
        ps.setString(3,"Proteinas (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
                
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.totalFats);
        ps.setString(3,"Gorduras totais (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.totalFatsPercent);
        ps.setString(3,"Gorduras totais (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.saturatedFats);
        ps.setString(3,"  Gorduras saturadas (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.saturatedPercent);
        ps.setString(3,"  Gorduras saturadas (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.transFats);
        ps.setString(3,"  Gorduras trans (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.transPercent);
        ps.setString(3,"  Gorduras trans (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.fiber);
        ps.setString(3,"Fibra alimentar (g)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.fiberPercent);
        ps.setString(3,"Fibra alimentar (g)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.sodium);
        ps.setString(3,"Sódio (mg)");
        ps.setInt(4,1);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        ps.execute();
        
        
        ps.setLong(1,this.itemNumber);        
        ps.setString(2,this.sodiumPercent);
        ps.setString(3,"Sódio (mg)");
        ps.setInt(4,2);
        ps.setString(5,nutritionFlag);
        ps.setInt(6,2);
        // This final row is added to the batch, not executed.
        ps.addBatch();
        
        
        }
        
    }  
    
    /**
     * Queues one row from the fields filled by parseFixedRecord, plus price and labelText. The
     * caller executes the batch.
     */
    public final void addLabelBatch(PreparedStatement ps) throws SQLException
    {
       ps.setLong(1, productCode);
       ps.setInt(2, recordFlag) ;
       ps.setString(3, productName);
       ps.setString(4,labelText);
       ps.setString(5,itemCodeText);
       ps.setDouble(6, price);
       ps.setString(7, extraDescription);
       ps.addBatch();  
    }
    

    
    /**
     * Reads a four-digit code and cleans the text like the other code-plus-text parsers. It
     * returns false on a bad code.
     */
    final boolean parseExtraField2(String line) {
        
        try {
            extraField2Code =   Integer.parseInt(line.substring(0, 4));   
            extraField2Text =   line.substring(4,line.length()).replaceAll("\\s+", " ").replace("]","").trim();           
            return true;
        }
        catch(Exception ex) {
          return false;  
        } 
    }
    
     /**
      * Reads a four-digit code and its cleaned text. The trailing space is appended only after a
      * successful parse.
      */
     final boolean parseExtraInfo(String line) {
       
         try {
          extraInfoCode = Integer.parseInt(line.substring(0,4));
          extraInfoText = line.substring(4, line.length()).replaceAll("\\s+", " ").replace("]", "").trim();
         }
         catch (Exception ex) 
         {
             return false;
         }
         
        extraInfoText += " ";
         
        return true;  
    }

    /**
     * Parses a pipe record with exactly 3 or 12 columns: product code, name (cut to 56
     * characters), price and, for 12 columns, an extra description from column 10. On success it
     * adds the product code to its own list in products, once per call, so a code seen twice has
     * two entries. Other column counts and bad numbers return false.
     */
    public final boolean parseFixedRecord(String pipeCsv, HashMap<Long, List<Long>> products) {
        
        try  {
        // String.split drops trailing empty columns, so a 12-column line whose last columns are
        // empty yields fewer pieces and is rejected.
        String[] record = pipeCsv.split("\\|");
        if ( record.length == 3 ) {
        this.productCode = Long.parseLong(record[0].trim()) ;
        this.itemCodeText = record[0].trim();
        this.productName = record[1].trim();
        
        if (this.productName.length()>56) {
            this.productName = this.productName.substring(0, 56);
        }
        // Unlike the fixed-offset parsers, the price is read as written with a dot decimal, with
        // no division by 100.
        this.price = Double.parseDouble(record[2].trim());
       
        this.recordFlag=1;
        
         if (products.containsKey(this.productCode)) {
            products.get(this.productCode).add(this.productCode);  
        }
        else {
            products.put(this.productCode, new ArrayList<Long>());
            products.get(this.productCode).add(this.productCode);  
        }
            
            
        return true; 
        }   
        
        // This layout is read the same way, except that column 10 fills extraDescription.
        if ( record.length == 12 ) {
        
        this.productCode = Long.parseLong(record[0].trim()) ;
        this.itemCodeText = record[0].trim();
        this.productName = record[1].trim();
        
        if (this.productName.length()>56) {
            this.productName = this.productName.substring(0, 56);
        }
        this.price = Double.parseDouble(record[2].trim());
       this.extraDescription = record[10].trim();
        this.recordFlag=1;
        
         if (products.containsKey(this.productCode)) {
            products.get(this.productCode).add(this.productCode);  
        }
        else {
            products.put(this.productCode, new ArrayList<Long>());
            products.get(this.productCode).add(this.productCode);  
        }
            
            
        return true; 
        }   
        
          
        // Any column count other than 3 or 12 is rejected without touching the map.
        return false;
        
        } catch ( Exception e) {
            return false;
        }
    }
    
    

   
   
   
   
 } // Final da Classe
