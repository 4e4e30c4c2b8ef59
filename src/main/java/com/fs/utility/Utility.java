/*
 * Static helpers for formatting and parsing dates and decimals, padding and trimming strings,
 * rewriting SQL text, and reading named XML records. The XML methods share one path: getXMLVector
 * or getXMLStreamVector loads records through DOMReader as a Vector of Hashtables, getXMLTag and
 * getXMLStream pick the first record whose name entry matches, and getXMLValue and getXMLGroup
 * read entries of that record. File names are resolved under xml_path, which is built once at
 * class load from the PATH global variable. formatDecimal stores its result in the static Format1
 * buffer, which getFormat reads back.
 */
package com.fs.utility;

import com.fs.bean.util.GlobalVariable;
import com.fs.dom.DOMReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utility {

    /**
     * Milliseconds in 24 hours, so minus moves by fixed 24-hour steps rather than by calendar
     * days.
     */
    private static final long MilliSecPerDay = 86400000;

    /**
     * Built once when the class loads: the PATH global variable, then the platform separator, xml,
     * and another separator, so an appended file name lands in the xml subdirectory.
     */
    private static final String xml_path = (String) GlobalVariable.getVariable("PATH") + System.getProperty("file.separator") + "xml"
            + System.getProperty("file.separator");

    /**
     * Default file for the overloads that take no file name, resolved under xml_path.
     */
    private static final String xml_file = "errorcode.xml";

    /**
     * Divisor for formatDecimal; dividing by one at a given scale is how the value is rounded to
     * that many decimals.
     */
    private static BigDecimal one = new BigDecimal(1);

    public static final int STRING = 0;

    private static int Type = 0;

    /**
     * Holds the last string given to setFormat, shared by every caller through getFormat.
     */
    private static StringBuffer Format1 = new StringBuffer();

    /**
     * Rewrites SQL so that comparisons with empty string literals test for null. The tokens are
     * first re-joined with single spaces, which also collapses runs of whitespace inside literals.
     */
    public String convertQuoteToNull(String sqlStmt) {
        String result = "";
        StringTokenizer st = new StringTokenizer(sqlStmt);
        while (st.hasMoreTokens()) {

            String splited = st.nextToken();
            // Only these two keywords are lowercased, because the lastIndexOf checks below search
            // for the lowercase forms; other tokens keep their case.
            if (splited.equalsIgnoreCase("select") || splited.equalsIgnoreCase("where")) {
                result = result.trim().concat(" " + splited.toLowerCase());
            } else {
                result = result.trim().concat(" " + splited);
            }
        }

        int quotePos;
        sqlStmt = "";
        // Each empty literal '' becomes null. Text before it is moved to sqlStmt, and the loop stops
        // when no '' is left past index 0. Example: "SELECT a FROM t WHERE b = ''" gives "select a
        // FROM t where b is null". An escaped quote inside a literal, as in 'it''s', stays.
        while ((quotePos = indexOfEmptyLiteral(result)) > 0) {
            // Trimming leaves the character just before the quotes at the end of sqlStmt, which is
            // what the = check reads.
            sqlStmt = sqlStmt.trim().concat(" " + result.substring(0, quotePos));
            sqlStmt = sqlStmt.trim();
            if (sqlStmt.charAt(sqlStmt.length() - 1) == '=') {
                int wherePos = sqlStmt.lastIndexOf ("where");
                int selectPos = sqlStmt.lastIndexOf ("select");
                // The = becomes is only when the last where comes after the last select. Without
                // either keyword both positions are -1, so UPDATE t SET a = '' gives UPDATE t SET
                // a = null.
                if (wherePos > selectPos) {
                    sqlStmt = sqlStmt.substring(0, sqlStmt.length() - 1);
                    sqlStmt = sqlStmt.trim().concat(" is");
                }
            }
            // The + 2 steps past both quotes of the empty literal before the scan resumes.
            result = result.substring(quotePos + 2).trim();
            sqlStmt = sqlStmt.trim().concat(" null");
        }
        // Whatever follows the last empty literal, or the whole normalized statement when there
        // was none, goes at the end.
        sqlStmt = sqlStmt.trim().concat(" " + result);
        return sqlStmt;
    }

    /**
     * Where the first empty literal '' stands, or -1. A quote pair inside a literal is an escaped
     * quote and is passed over, and so is the opening quote of a literal that starts with one.
     */
    private static int indexOfEmptyLiteral(String text) {
        // quoted tells whether index i is inside a literal. Example: in x = '''a' the first quote
        // starts three quotes, so it opens the literal; the next two are skipped as an escape and
        // the closing quote ends it, giving -1.
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\'') {
                continue;
            }
            boolean pair = text.startsWith("''", i);
            if (!quoted && pair && !text.startsWith("'''", i)) {
                return i;
            }
            // Inside a literal a doubled quote is one escaped quote, so both are passed over and
            // quoted stays true.
            if (quoted && pair) {
                i++;
            } else {
                quoted = !quoted;
            }
        }
        return -1;
    }

    public static String dateToStr(Date param, String pic) {
        return formatDateTime(param, pic);
    }

    public static String dateToStr(java.util.Date param, String pic) {
        return formatDateTime(param, pic);
    }

    /**
     * Pads text with ch to exactly len characters: on the right when flag is 1, on the left for
     * any other flag. Longer text is cut to its first len characters and null counts as empty.
     * Example: fillStr("7", '0', 0, 3) gives "007". A negative len makes substring throw.
     */
    public static String fillStr(String text, char ch, int flag, int len) {
        if (text == null) {
            text = "";
        }
        String result = text;

        if (result.length() >= len) {
            return result.substring(0, len);
        }

        while (result.length() < len) {
            result = (flag == 1 ? result + ch : ch + result);
        }
        return result;
    }

    /**
     * Returns, as a one-character string, the first character whose code lies from 3585 to 3630
     * inclusive, or empty when there is none. Each code checked is printed to standard output, and
     * a null argument throws at equals.
     */
    public static String FindFirstChar(String Str) {
        if(Str.equals(""))
            return "";

        int len = Str.length();

        for (int i = 0; i < len; i++) {
            System.out.println("ch[" + i + "] : " + (int) Str.charAt(i));
            if ((Str.charAt(i) >= 3585) && (Str.charAt(i) <= 3630))
                return Str.charAt(i) + "";
        }

        return "";
    }

    /**
     * Gives empty for null or for any object that is not a java.util.Date, which covers the
     * java.sql subclasses. Otherwise it formats with a new SimpleDateFormat in the default time
     * zone, and an invalid pic makes the constructor throw.
     */
    private static String formatDateTime(Object pdate, String pic) {
        if (pdate == null || (!(pdate instanceof java.util.Date) && !(pdate instanceof java.sql.Date)
                && !(pdate instanceof Time) && !(pdate instanceof Timestamp))) {
            return "";
        }
        SimpleDateFormat dformat = new SimpleDateFormat(pic);
        Calendar calendar = Calendar.getInstance();
        dformat.setTimeZone(calendar.getTimeZone());
        return dformat.format(pdate);
    }

    public static String formatDecimal(double value, String picture) {
        if (picture == null) {
            return "";
        }
        // scale is the number of characters after the first dot, or 1 when there is no dot or the
        // dot comes first. Example: 1.25 with "0.0" gives scale 1, HALF_UP rounding gives 1.3, and
        // the output is "1.3".
        int index = picture.indexOf(".");
        int scale = 1;
        if (index > 0) {
            scale = picture.substring(index + 1).length();
        }
        // new BigDecimal(double) keeps the exact binary value, so ties are judged on that value
        // and not on the decimal literal that was written.
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal scaled = decimal.divide(one, scale, BigDecimal.ROUND_HALF_UP);
        DecimalFormat form = new DecimalFormat(picture);
        // The result is also kept in the static Format1 buffer for getFormat, which every caller
        // shares, so it is returned from here and not read back from there.
        String result = form.format(scaled.doubleValue());
        setFormat(result);
        return result;
    }

    public static String formatDecimal(BigDecimal value, String picture) {
        // value must not be null. It passes through double, so digits beyond double precision are
        // lost.
        return formatDecimal(value.doubleValue(), picture);
    }

    /**
     * Drops every space character, inner ones too, but keeps tabs and other whitespace: " a b "
     * gives "ab".
     */
    public static String getAllTrim(String src) {
        StringBuffer rs = new StringBuffer("");
        int len = src.length();
        for (int i = 0; i < len; i++) {
            if (src.charAt(i) != ' ') {
                rs.append(src.charAt(i));
            }
        }
        return rs.toString();
    }

    public static java.util.Date getCurrentDate() {
        return new java.util.Date();
    }

    public static String getFormat() {
        return Format1.toString();
    }

    /**
     * strXML is read as a file name under xml_path, because it goes to getXMLTag. Returns the key
     * of the record named att_Name whose comma-separated value contains value exactly, skipping
     * the row and name keys. When several keys match, the last one in Hashtable enumeration order
     * is kept; empty means no match.
     */
    public static String getXMLGroup(String value, String att_Name, String strXML) {
        Hashtable hash = getXMLTag(att_Name, strXML, 1);
        String group = "";
        Enumeration ekey = hash.keys();
        Enumeration evalue = hash.elements();
        while (ekey.hasMoreElements()) {
            String ind = (String)ekey.nextElement();
            String val = (String)evalue.nextElement();
            if (ind.equals("row") || ind.equals("name")) {
                continue;
            }
            // nextToken(",") switches the delimiters to comma only, so spaces stay part of each
            // item: in "A, B" the second item is " B", which does not equal "B".
            StringTokenizer st = new StringTokenizer(val);

            while (st.hasMoreTokens()) {
                if (value.equals(st.nextToken(","))) {
                    group = ind;
                    break;
                }
            }
        }
        return group;
    }

    public static String getXMLPath() {
        return xml_path;
    }

    /**
     * Same lookup as getXMLTag, but strXML is parsed as XML text. An empty Hashtable comes back
     * when nothing matches or nothing was loaded.
     */
    public static Hashtable getXMLStream(String att_Name, String strXML, int depth) {
        Vector xml_Vector = getXMLStreamVector(strXML, depth);
        Hashtable att_Hash = new Hashtable();
        String xml_attName;

        if (xml_Vector != null && xml_Vector.size() > 0) {
            for (int i = 0; i < xml_Vector.size(); i++) {
                if (((Hashtable)xml_Vector.elementAt(i)).get("name") == null) {
                    continue;
                }
                xml_attName = ((Hashtable)xml_Vector.elementAt(i)).get("name").toString();
                if (xml_attName.equalsIgnoreCase(att_Name)) {
                    att_Hash = (Hashtable)xml_Vector.elementAt(i);
                    break;
                }
            }
        }
        return att_Hash;
    }

    public static Vector getXMLStreamVector(String strXML, int depth) {

        // Null input gives null. If loadXML throws, the trace is printed and the empty Vector made
        // below is returned.
        if (strXML == null || strXML == "") {
            return null;
        }
        Vector xml_Vector = new Vector();
        try {
            /**get xml data ,binding to reader,and set the loop level */
            DOMReader xml_Reader = new DOMReader();
            xml_Reader.setDepth(depth);
            /**get att vector from xml to xml_Vector */
            xml_Vector = xml_Reader.loadXML(strXML);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml_Vector;
    }

    public static Hashtable getXMLTag(String att_Name) {
        return getXMLTag(att_Name, xml_file, 1);
    }

    public static Hashtable getXMLTag(String att_Name, String filename) {
        return getXMLTag(att_Name, filename, 1);
    }

    /**
     * Loads filename under xml_path and returns the first record whose name entry equals att_Name,
     * ignoring case. Records without a name are skipped, and no match gives a new empty Hashtable,
     * so callers need no null check.
     */
    public static Hashtable getXMLTag(String att_Name, String filename, int depth) {
        Vector xml_Vector = getXMLVector(filename, depth);
        Hashtable att_Hash = new Hashtable();
        String xml_attName;

        if (xml_Vector != null && xml_Vector.size() > 0) {
            for (int i = 0; i < xml_Vector.size(); i++) {
                if (((Hashtable)xml_Vector.elementAt(i)).get("name") == null) {
                    continue;
                }
                xml_attName = ((Hashtable)xml_Vector.elementAt(i)).get("name").toString();
                if (xml_attName.equalsIgnoreCase(att_Name)) {
                    att_Hash = (Hashtable)xml_Vector.elementAt(i);
                    break;
                }
            }
        }
        return att_Hash;
    }

    public static String getXMLValue(String indent1, String att_Name) {
        return getXMLValue(indent1, att_Name, xml_file);
    }

    public static String getXMLValue(String indent1, String att_Name, String filename) {
        Hashtable hat = Utility.getXMLTag(att_Name, filename, 1);
        // A missing record and a missing key both end as null, because getXMLTag returns an empty
        // table when no record matches.
        if (hat != null) {
            return (String)hat.get(indent1);
        } else {
            return null;
        }
    }

    public static Vector getXMLVector() {
        return getXMLVector(xml_file, 1);
    }

    /**
     * Reads xml_path plus filename through a buffered stream and hands DOMReader a UTF-8 writer on
     * standard output. On any failure the trace is printed and the empty Vector made before the
     * try is returned.
     */
    public static Vector getXMLVector(String filename, int depth) {

        if (filename == null || filename == "") {
            return null;
        }
        OutputStreamWriter outWriter = null;
        Vector xml_Vector = new Vector();
        DataInputStream din;
        FileInputStream fin = null;
        try {
            /**binding outputwriter*/
            outWriter = new OutputStreamWriter(System.out, "UTF-8");

            /**get xml data ,binding to reader,and set the loop level */
            DOMReader xml_Reader = new DOMReader(new PrintWriter(outWriter, true));

            /**call xmlReader to get input file */
            fin = new FileInputStream(xml_path + filename);
            din = new DataInputStream(new BufferedInputStream(fin));
            xml_Reader.setDepth(depth);
            /**get att vector from xml to xml_Vector */
            xml_Vector = xml_Reader.loadXML(din);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    // Closing fin is enough, since din and the buffer only wrap it. outWriter
                    // stays open because closing it would also close System.out.
                    fin.close();
                }
            } catch (Exception e) {
            }
        }
        return xml_Vector;
    }

    /**
     * Null param gives null, and a negative days moves the date forward.
     */
    public static Date minus(Date param, int days) {
        Date resultDate = null;
        if (param != null) {
            // MilliSecPerDay is a long, so days times it stays in long arithmetic. 30 days is
            // 2,592,000,000 ms, which is past int range.
            resultDate = new Date(param.getTime() - days * MilliSecPerDay);
        }
        return resultDate;
    }

    /**
     * Returns the day before the same day and month one year later, with the time of day dropped.
     * Day D of month M in year Y is rendered as text, rebuilt as D/M/(Y+1), parsed, and moved back
     * one day. A null date gives an empty string from dateToStr, and substring then throws.
     */
    public static Date prepareDateForExpire(java.util.Date date) {

        String applyDate = Utility.dateToStr(date, "yyyy-MM-dd");
        String yearOfApply = applyDate.substring(0, 4);
        String dayMoApp = applyDate.substring(8, 10) + "/" + applyDate.substring(5, 7) + "/";
        int year = Integer.parseInt(yearOfApply) + 1;
        String expireDate = dayMoApp + String.valueOf(year);

        Date eDate = Utility.strToDate(expireDate, "dd/MM/yyyy");
        // If the built text fails to parse, strToDate gives null and minus passes it through.
        eDate = Utility.minus(eDate, 1);

        return eDate;
    }

    /**
     * Same steps as the one-year version with yearAdd years instead of one. yearAdd 0 gives the
     * day before date, and a negative yearAdd goes back.
     */
    public static Date prepareDateForExpire(java.util.Date date, int yearAdd) {

        String applyDate = Utility.dateToStr(date, "yyyy-MM-dd");
        String yearOfApply = applyDate.substring(0, 4);
        String dayMoApp = applyDate.substring(8, 10) + "/" + applyDate.substring(5, 7) + "/";
        int year = Integer.parseInt(yearOfApply) + yearAdd;
        String expireDate = dayMoApp + String.valueOf(year);

        Date eDate = Utility.strToDate(expireDate, "dd/MM/yyyy");
        eDate = Utility.minus(eDate, 1);

        return eDate;
    }

    /**
     * null is stored as empty, so getFormat never returns null.
     */
    public static void setFormat(String format) {
        setType(STRING);
        if (format == null) {
            format = "";
        }
        Format1 = new StringBuffer(format);
    }

    public static void setType(int type) {
        Type = type;
    }

    /**
     * Parses from index 0 in the default time zone and ignores text after the matching part.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     * Null or empty input gives null.
     */
    public static Date strToDate(String strDate, String strFormat) {
        if (strDate == null || strDate.equals("")) {
            return null;
        }

        Date result = null;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dformat = new SimpleDateFormat(strFormat);
            dformat.setTimeZone(calendar.getTimeZone());
            java.util.Date pdate = dformat.parse(strDate, new ParsePosition(0));
            // Text that does not match the pattern parses to null.
            if (pdate == null) {
                return null;
            }
            result = new Date(pdate.getTime());
            return result;

        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Takes 1-based positions first to last inclusive, padding on the right with spaces. Example:
     * subStr("abc", 2, 5) pads to "abc  " and returns "bc  ". A first below 1 or above last + 1
     * throws.
     */
    public static String subStr(String text, int first, int last) {
        String result = fillStr(text, ' ', 1, last);
        return result.substring(first - 1, last);
    }

    /**
     * Wraps each comma-separated item in single quotes and rejoins them with commas, so a,b
     * becomes 'a','b'. StringTokenizer drops empty items between adjacent commas, so input of only
     * commas gives empty. The result is printed before it is returned.
     */
    public  String fillSingleQuote(String data){
      if(data == null)
          return null;

      String result  = "";
      StringTokenizer strtok;
      strtok = new StringTokenizer(data,",");
      while(strtok.hasMoreTokens()){
          String s = strtok.nextToken();
          result += "'" +s + "',";
      }
      // Removes the comma added after the last item.
      if (result.length() > 0)
          result = result.substring(0,result.length()- 1);
      System.out.println("result = "+ result);
      return result;
    }
}
