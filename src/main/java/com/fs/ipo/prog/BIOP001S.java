/*
 * Finds tipos share records whose refund date equals the processing date, that are not yet posted
 * and whose price exceeds the real price. For each one it inserts a jipoap row for every
 * qualifying tipo order, then stamps the share's postdate. post calls getdata, which calls
 * queryTipos and then, for each share, queryTipo (logtable followed by insert for each order),
 * logtable_ltipos and updateTipos. Each database write is preceded by a DBLog audit record. The
 * results, timings and SQL texts collect in instance fields, and writelogfile writes them as a
 * tagged text block to a file under the LOGPATH directory.
 */
package com.fs.ipo.prog;

import com.fs.bean.misc.DBLog;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.post.SubPostTemplate;

import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class BIOP001S extends SubPostTemplate {
    /**
     * Buffer that print fills and save drains into the log file; it stays null until the first
     * print.
     */
    private StringBuffer strlog = null;
    /**
     * Opened lazily by save, then closed and reset to null by logClose.
     */
    private FileWriter logfile = null;
    /**
     * Total jipoap rows inserted across all shares in one getdata run; zero selects the no-share
     * message.
     */
    private int rowinsert = 0;
    private String userid = "";
    private String userbranch = "";
    /**
     * Per-share lines for the result log; both carry the same count, since each inserted jipoap
     * row is paired with one ljipoap audit record.
     */
    private String logRecordinsertj = "";
    private String logRecordinsertl = "";
    private String logResult = "";
    private String logDescription = "";
    /**
     * Text of each tipo query, appended once per share, while logDescriptionTipos holds the single
     * tipos query.
     */
    private String logDescriptionTipo = "";
    private String logDescriptionTipos = "";
    private String logTimestart = "";
    private String logTimefinish = "";
    private String logTimeprocess = "";
    /**
     * Set by now() to the moment it formatted, so after the finishing stamp in getdata it holds
     * the end time used for the elapsed time.
     */
    private long time = 0;
    private long timestart = 0;
    private long timefinish = 0;
    /**
     * Captured once at the start of getdata and reused as editdate, edittime and the audit
     * timestamp for every row written in the run.
     */
    private java.sql.Date systemdate;
    private java.sql.Timestamp sysdate;
    private java.sql.Timestamp systemtime;
    protected static BeanUtility butil = new BeanUtility();

public BIOP001S() {
	super("BIOP001S");
}
public String fetchVersion() {
		return super.fetchVersion() + BIOP001S.class + "=$Revision$\n";
}
/**
 * Returns the upper-cased column names from the metadata, but only after moving to the first row;
 * with no row the array keeps its length and holds nulls. The cursor is advanced, so the caller
 * closes this result and queries again. On SQLException an empty array is returned.
 */
private String[] getAllColumnName(ResultSet resultset){
	try {
		ResultSetMetaData	metadata = resultset.getMetaData();
		int column = metadata.getColumnCount();
		String[] columnNames = new String[column];
		if (resultset.next()) {
			for (int i = 1; i <= column; ++i) {
				columnNames[i - 1] = metadata.getColumnName(i).toUpperCase();
			}
			return columnNames;
		}
		else return columnNames;
	}
	catch (SQLException e) {
		e.printStackTrace();
		return new String[0];
	}
}
/**
 * Runs one posting pass: for each tipos row from queryTipos it inserts the order rows, audits the
 * share and marks it as posted, and builds the result text. All writes go through conn, so
 * committing is left to the caller.
 */
public void getdata(Connection conn, String filename, String tuserid, String tuserbranch) throws Exception { 
	timestart = System.currentTimeMillis();
	logTimestart = "Start Time : " + now();
	userid = tuserid;
	int countinsert = 0;
	int countupdate = 0;
	userbranch = tuserbranch;

	try {
		rowinsert = 0;
	    systemdate = BeanUtility.getCurrentDate();
	    sysdate = new Timestamp(System.currentTimeMillis());
	    systemtime = BeanUtility.getCurrentTimestamp();
	    Hashtable htipos = queryTipos(conn);
	    int rowtipos = htipos.size();
	    // queryTipos keys rows as row0, row1 and so on in query order, so counting up to the table
	    // size reaches each one.
	    if (rowtipos!=0) {
			for(int i=0;i<rowtipos;i++){
				Hashtable getcolumn = (Hashtable) htipos.get("row"+i);
				// countinsert holds only this share's count, and rowinsert carries the running
				// total.
				countinsert = queryTipo(conn,getcolumn);
				// logtable_ltipos only ever returns true, so the update always follows unless it
				// throws.
				if (logtable_ltipos(conn,getcolumn)) {
					dumpLog( "update TIPOS : " + getcolumn.get("SHARECODE"));
					// OPENDATE was fetched as TO_CHAR text, so it is parsed back to a date to
					// match the tipos key.
					countupdate = updateTipos(conn,(String) getcolumn.get("SHARECODE"),butil.parseSQLDate((String)getcolumn.get("OPENDATE")));
				}
				rowinsert = rowinsert + countinsert;
				logRecordinsertj	= logRecordinsertj + "Table [jipoap],  Sharecode [" + getcolumn.get("SHARECODE") + "] : insert " + countinsert + " row. \n";
				logRecordinsertl	= logRecordinsertl + "Table [ljipoap], Sharecode [" + getcolumn.get("SHARECODE") + "] : insert " + countinsert + " row. \n";
			}
	    }		
	    logResult	= "Success";
		// On success the message is empty when at least one row was inserted, and the fixed text
		// otherwise.
		logDescription = (rowinsert == 0) ? "There are no any share code for generating cheque refund. " : "";
	}
	catch (Exception ex) { 
		Trace.error(this, ex);
		logResult	= "Fail";
		logDescription	= ex.getMessage();
		throw ex;
	}
	finally {  
		logTimefinish = "Finished Time : " + now();
		// time was just set by now() on the line above, so this yields finish minus start in
		// milliseconds; 65400 ms prints as 65 seconds because of integer division.
		timefinish	=	time;
		timefinish	-= timestart;
		logTimeprocess = "Processing Time : " + timefinish/1000 + " seconds" ;
		// finally also runs after the catch block rethrows, so the log file is written for
		// failures as well as successes, and a failure still reaches the caller, which rolls back.
		writelogfile();
	}
}
	public String getDirectory() {
		return (String) GlobalVariable.getVariable("LOGPATH");
	}
	public String getFileName() {
		return getFileName(null);
	}
	/**
	 * A null or empty extension falls back to "log", so getFileName() names a .log file built from
	 * the class name.
	 */
	public String getFileName(final String extension) {
		String extens = (extension == null || extension.equals(""))? "log" : extension;
		return BeanUtility.getNaming(getClassName(), new StringBuilder(".").append(extens).toString(), true, false, false);
	}

	public String getUserbranch() {return userbranch;}
	public String getUserid() {return userid;}
/**
 * Inserts one row into ntable with amount = settleunit * diffprice; 500 units at a difference of 2
 * give 1000 in both amt and useamt. seqno is fixed at 1 and transtype at "3", cheqno and printdate
 * are null, and paydate and effdate take the processing date from getDoDate. Returns the update
 * count that queryTipo adds up.
 */
public int insert(Connection conn, String ntable, String brokerid, String orderno, String sharecode, Date opendate, BigDecimal settleunit,String chgpaytype, String	chgbankcode, String	chgbankbranchcode, String	chgbankaccno, String	chgbankcheqcode,BigDecimal diffprice, Date systemdate, Timestamp systemtime) throws Exception {
	BigDecimal amount = settleunit.multiply(diffprice);
	Date logondate = getDoDate();
	KnSQL knsql = new KnSQL(this);
	knsql.clear();
	knsql.append("insert into "+ntable+" (brokerid,orderno,sharecode,opendate,seqno,paydate,transtype,paytype,bankcode,bankbranchcode,bankaccno,cheqno,amt,useamt,effdate,printdate,clearbankcode,userid,userbranch,editdate,edittime ) " );
	knsql.append("values(?brokerid,?orderno,?sharecode,?opendate,?seqno,?paydate,?transtype,?paytype,?bankcode,?bankbranchcode,?bankaccno,?cheqno,?amt,?useamt,?effdate,?printdate,?clearbankcode,?userid,?userbranch,?editdate,?edittime )");

	knsql.setParameter("brokerid",brokerid);
	knsql.setParameter("orderno",orderno);
	knsql.setParameter("sharecode",sharecode);
	knsql.setParameter("opendate",opendate);
	knsql.setParameter("seqno",1);
	knsql.setParameter("paydate",logondate);
	knsql.setParameter("transtype","3");
	knsql.setParameter("paytype",chgpaytype);
	knsql.setParameter("bankcode",chgbankcode);
	knsql.setParameter("bankbranchcode",chgbankbranchcode);
	knsql.setParameter("bankaccno",chgbankaccno);
	knsql.setParameter("cheqno",null);
	knsql.setParameter("amt",amount);		
	knsql.setParameter("useamt",amount);	// unit * diffprice
	knsql.setParameter("effdate",logondate);
	knsql.setParameter("printdate",null);
	knsql.setParameter("clearbankcode",chgbankcheqcode);
	knsql.setParameter("userid",userid);	// user that call this process
	knsql.setParameter("userbranch",userbranch);	// user that call this process
	knsql.setParameter("editdate",systemdate);	// systemdate
	knsql.setParameter("edittime",systemtime);	// systemtime

	return knsql.executeUpdate(conn);
}
/**
 * Pushes the buffer through save before closing, so the text printed by writelogfile reaches the
 * file. Afterwards the next save opens a fresh file.
 */
private void logClose() throws Exception {
	save();
	logfile.close();
	logfile = null;
}
/**
 * Records an add (action A) of the row that insert will write, in the ljipoap audit table through
 * DBLog. The values must stay in the order of fieldname and match insert's parameters. Returns
 * true every time, so any failure shows up as an exception.
 */
public boolean logtable(Connection conn, String ntable, String brokerid, String orderno, String sharecode, Date opendate, BigDecimal settleunit,String chgpaytype, String	chgbankcode, String	chgbankbranchcode, String	chgbankaccno, String	chgbankcheqcode,BigDecimal diffprice, Date systemdate, Timestamp systemtime, java.sql.Timestamp sysdate) throws Exception {
	boolean success	= true;
	BigDecimal amount = settleunit.multiply(diffprice);
	Date logondate = getDoDate();
	String tabname = "ljipoap";
	String prog = "biop001";
	String action = "A";

	DBLog log	= new DBLog(conn, userid, userbranch);
	Vector[] value;
	KnSQL knsql = new KnSQL(this);

	knsql.append("select * from jipoap");
	knsql.executeQuery(conn).close();
	String fieldname[] = {"brokerid","orderno","sharecode","opendate","seqno","paydate","transtype","paytype","bankcode","bankbranchcode","bankaccno","cheqno","amt","useamt","effdate","printdate","clearbankcode","userid","userbranch","editdate","edittime"};

	value = new Vector[1];
	value[0]= new Vector();
	value[0].addElement(brokerid);
	value[0].addElement(orderno);
	value[0].addElement(sharecode);
	value[0].addElement(opendate);
	value[0].addElement(new Integer(1));
	value[0].addElement(logondate);
	value[0].addElement("3");
	value[0].addElement(chgpaytype);
	value[0].addElement(chgbankcode);
	value[0].addElement(chgbankbranchcode);
	value[0].addElement(chgbankaccno);
	value[0].addElement(null);
	value[0].addElement(amount);
	value[0].addElement(amount);
	value[0].addElement(logondate);
	value[0].addElement(null);
	value[0].addElement(chgbankcheqcode);
	value[0].addElement(userid);
	value[0].addElement(userbranch);
	value[0].addElement(systemdate);
	value[0].addElement(systemtime);

	log.execute(tabname, prog, logondate, action, fieldname, value, sysdate);
	return success;
}
/**
 * Writes an update audit (action U) for the tipos row that updateTipos is about to stamp. before
 * and after hold the same values except postdate, which is null before and the processing date
 * after. Empty strings in hdata stand for database nulls, because queryTipos stores "" for them,
 * so they are turned back into null here.
 */
public boolean logtable_ltipos(Connection conn, Hashtable hdata) throws Exception {
	DBLog		log	= new DBLog(conn, userid, userbranch);
	Vector[]	before;
	Vector[]	after;
	Date logondate = getDoDate();
	String tabname = "ltipos";
	String prog = "biop001";
	String action = "U";
	boolean success	= true;
	String fieldname[] = {"sharecode","longname","opendate","closedate","closeworkdate","refunddate","price","realprice","totalunit","totalbrokerunit","totalfunit","totalfbrokerunit","minimumunit","maximumunit","multiplier","postdate","authuserid"};
	before = new Vector[1];
	before[0]= new Vector();
	before[0].addElement(hdata.get("SHARECODE"));
	before[0].addElement(((String)hdata.get("LONGNAME")).equals("")?null:(String) hdata.get("LONGNAME"));
	before[0].addElement(butil.parseSQLDate((String) hdata.get("OPENDATE")));
	before[0].addElement(butil.parseSQLDate((String) hdata.get("CLOSEDATE")));
	before[0].addElement(((String)hdata.get("CLOSEWORKDATE")).equals("")?null:butil.parseSQLDate((String) hdata.get("CLOSEWORKDATE")));
	before[0].addElement(((String)hdata.get("REFUNDDATE")).equals("")?null:butil.parseSQLDate((String) hdata.get("REFUNDDATE")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("PRICE")));
	before[0].addElement(((String)hdata.get("REALPRICE")).equals("")?null:butil.parseBigDecimal((String) hdata.get("REALPRICE")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALBROKERUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALFUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALFBROKERUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("MINIMUMUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("MAXIMUMUNIT")));
	before[0].addElement(butil.parseBigDecimal((String) hdata.get("MULTIPLIER")));
	before[0].addElement(null);
	before[0].addElement(((String)hdata.get("AUTHUSERID")).equals("")?null:(String) hdata.get("AUTHUSERID"));

	after = new Vector[1];
	after[0]= new Vector();
	after[0].addElement(hdata.get("SHARECODE"));
	after[0].addElement(((String)hdata.get("LONGNAME")).equals("")?null:(String) hdata.get("LONGNAME"));
	after[0].addElement(butil.parseSQLDate((String) hdata.get("OPENDATE")));
	after[0].addElement(butil.parseSQLDate((String) hdata.get("CLOSEDATE")));
	after[0].addElement(((String)hdata.get("CLOSEWORKDATE")).equals("")?null:butil.parseSQLDate((String) hdata.get("CLOSEWORKDATE")));
	after[0].addElement(((String)hdata.get("REFUNDDATE")).equals("")?null:butil.parseSQLDate((String) hdata.get("REFUNDDATE")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("PRICE")));
	after[0].addElement(((String)hdata.get("REALPRICE")).equals("")?null:butil.parseBigDecimal((String) hdata.get("REALPRICE")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALBROKERUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALFUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("TOTALFBROKERUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("MINIMUMUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("MAXIMUMUNIT")));
	after[0].addElement(butil.parseBigDecimal((String) hdata.get("MULTIPLIER")));
	after[0].addElement(logondate);
	after[0].addElement(((String)hdata.get("AUTHUSERID")).equals("")?null:(String) hdata.get("AUTHUSERID"));

	log.execute(tabname, prog, logondate, action, fieldname, before, after, sysdate);
	return success;
}
/**
 * Also stores the current time in the time field, which getdata reads for the elapsed time.
 */
private String now() {
	time			= System.currentTimeMillis();

	return formater.formatDate(new java.util.Date(time),"dd/MM/yyyy HH:mm:ss");
}
	public void obtain(SubPostTemplate template) {
		super.obtain(template);
		if (template == null) return;
		// Only a BIOP001 source supplies the user id and branch; any other template leaves them as
		// they were.
		if (template instanceof BIOP001) {
			BIOP001 poster	= (BIOP001) template;
			setUserid(poster.getUserid());
			setUserbranch(poster.getUserbranch());
		}
	}
	/**
	 * Runs getdata on the private connection with the user and branch set by obtain or the
	 * setters, and returns null.
	 */
	public String post(Connection privateConnection, Connection centerConnection, Connection globalConnection, Map transientVar) throws Exception {
		Trace.debug(this, "Running : BIOP001S");
		dumpLog("Running process : BIOP001S");
		getdata(privateConnection, "", getUserid(), getUserbranch());
		dumpLog("After process : BIOP001S");
		return null;
	}
	/**
	 * Appends to the buffer that save writes out, and echoes the line to standard output.
	 */
	private void print(String msg) {
		if (strlog == null) strlog = new StringBuffer();
		strlog.append(msg).append("\n");
		System.out.println(msg);
	}
/**
 * diffprice = PRICE - REALPRICE, for example 10 - 8 = 2, and it applies to every order of the
 * share. REALPRICE cannot be empty here, because queryTipos only returns rows where price -
 * realprice > 0, which SQL never makes true when either value is null.
 */
public int queryTipo(Connection conn, Hashtable hcolumn) throws Exception {
	int countinsertj = 0;
	BigDecimal price = new BigDecimal((String) hcolumn.get("PRICE"));
	BigDecimal realprice = new BigDecimal((String) hcolumn.get("REALPRICE"));
	BigDecimal diffprice = price.subtract(realprice);

	KnSQL knsql = new KnSQL(this);
	knsql.clear();
	knsql.append("select * from tipo " );
	knsql.append("where sharecode=?sharecode " );
	knsql.append("and opendate=?opendate " );
	// Only orders with units left to settle and status N get a row.
	knsql.append("and settleunit > 0 and orderstatus='N' " );
	knsql.setParameter("sharecode",(String) hcolumn.get("SHARECODE"));
	knsql.setParameter("opendate",butil.parseSQLDate((String) hcolumn.get("OPENDATE")));
	
	// Keeps the statement text from its first "[" onward for the description log.
	String temknsql = knsql.toString();
	temknsql = temknsql.substring(temknsql.indexOf("["),temknsql.length());
	logDescriptionTipo = logDescriptionTipo + temknsql +"\n";
	ResultSet rs = knsql.executeQuery(conn);

	while (rs.next()) {
		String brokerid = rs.getString("brokerid");
		String orderno = rs.getString("orderno");
		String sharecode = rs.getString("sharecode");
		java.sql.Date opendate = rs.getDate("opendate");

		BigDecimal settleunit = rs.getBigDecimal("settleunit");
		String chgpaytype = rs.getString("chgpaytype");
		String chgbankcode = rs.getString("chgbankcode");
		String chgbankbranchcode = rs.getString("chgbankbranchcode");
		String chgbankaccno = rs.getString("chgbankaccno");
		String chgbankcheqcode = rs.getString("chgbankcheqcode");

		// The audit record is written before each insert, and logtable returns true every time, so
		// every fetched order is inserted.
		boolean logjipoap = logtable(conn,"jipoap",brokerid,orderno,sharecode,opendate,settleunit,chgpaytype,chgbankcode,chgbankbranchcode,chgbankaccno,chgbankcheqcode,diffprice,systemdate,systemtime,sysdate);
		if (logjipoap){
			int insjipoap = insert(conn,"jipoap",brokerid,orderno,sharecode,opendate,settleunit,chgpaytype,chgbankcode,chgbankbranchcode,chgbankaccno,chgbankcheqcode,diffprice,systemdate,systemtime);
			countinsertj = countinsertj + insjipoap;
		}
	}
	rs.close();
	return countinsertj;
}
/**
 * Returns one Hashtable per qualifying share, keyed row0, row1 and so on, each mapping upper-case
 * column names to string values. Dates come back as TO_CHAR text, so callers parse them with
 * parseSQLDate.
 */
public Hashtable queryTipos(Connection conn) throws Exception {
	KnSQL knsql = new KnSQL(this);
	Date logondate = getDoDate();

	// get all column name
	knsql.clear();
	knsql.append("select sharecode,longname,TO_CHAR(opendate) opendate,");
	knsql.append("       TO_CHAR(closedate) closedate,TO_CHAR(closeworkdate) closeworkdate, ");
	knsql.append("       TO_CHAR(refunddate) refunddate,price,realprice, totalunit,totalbrokerunit,");
	knsql.append("       totalfunit,totalfbrokerunit, minimumunit,maximumunit,multiplier, ");
	knsql.append("       TO_CHAR(postdate) postdate,authuserid ");
	knsql.append("  from tipos " );
	knsql.append(" where refunddate = ?logondate " );
	knsql.append("   and postdate is null ");
	knsql.append("   and (price - realprice) > 0  " );
	knsql.setParameter("logondate",logondate);
	// The query runs twice. This first result only supplies column names through getAllColumnName,
	// which consumes its first row, and the second run reads the data.
	ResultSet result = knsql.executeQuery(conn);
	String temknsql = knsql.toString();
	temknsql = temknsql.substring(temknsql.indexOf("["),temknsql.length());
	this.logDescriptionTipos = temknsql +"\n";
	String[] columnname = getAllColumnName(result);
	result.close();

	// for real DB query data
	ResultSet rs = null;
	Hashtable hrow = new Hashtable();
	int count = 0;
	rs = knsql.executeQuery(conn);
	while (rs.next()) {
		Hashtable hdata = new Hashtable();
		for (int i=0;i<columnname.length;i++) {
			// Hashtable rejects null values, so database nulls are stored as empty strings, which
			// logtable_ltipos converts back to null.
			if (rs.getString(columnname[i])!=null) {
				hdata.put(columnname[i],rs.getString(columnname[i]));
			}
			else {
				hdata.put(columnname[i],"");
			}
		}
		hrow.put("row"+count,hdata);
		count++;
	}
	rs.close();
	return hrow;
}
	/**
	 * The path is the LOGPATH directory followed by getFileName(), with no separator added between
	 * them.
	 */
	public void save() throws Exception {
		save(new StringBuilder(String.valueOf(this.getDirectory())).append(this.getFileName()).toString());
	}
	private void save(final String filename) throws Exception {
		// Nothing is written when there is no file name or when print has not run yet.
		if (filename == null || filename.equals("")) return;
		if (strlog == null) return;
		// The writer is opened once, which truncates any existing file, and is kept open so later
		// saves in the same run add to it, until writelogfile closes it through logClose.
		if (logfile == null) logfile	= new FileWriter(filename);
		logfile.write(strlog.toString());
		logfile.flush();
		// The buffer is cleared after writing, so a later save does not write the same text twice.
		dumpLog(strlog.toString());
		strlog.setLength(0);
	}
	public void setUserbranch(String branch) {
		userbranch = branch;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
/**
 * Setting postdate removes the share from later queryTipos runs, which require postdate to be
 * null. Returns the number of rows updated.
 */
public int updateTipos(Connection conn, String sharecode, Date opendate) throws Exception {
	Date logondate = getDoDate();
	KnSQL knsql = new KnSQL(this);
	knsql.clear();
	knsql.append("update tipos " );
	knsql.append("set postdate=?postdate " );
	knsql.append("where sharecode=?sharecode " );
	knsql.append("and opendate=?opendate " );

	knsql.setParameter("postdate",logondate);
	knsql.setParameter("sharecode",sharecode);
	knsql.setParameter("opendate",opendate);

	return knsql.executeUpdate(conn);
}
/**
 * Prints the result block into the buffer, and logClose then writes it to the file and closes it.
 * getdata calls this from its finally block, so it also runs when the pass fails. It returns true
 * every time.
 */
public boolean writelogfile() throws Exception {
	boolean success	= true;
	print("<BIOP001 name='Post Gen Cheque Refund'>");
	print("<Result>");
	print("	" + logResult);
	print("</Result>");
	print("<Message>");
	print("	" + logDescription);
	print("</Message>");
	print("<Description>");
	print("	" + logDescriptionTipos);
	print("	" + logDescriptionTipo);
	print("	" + logRecordinsertj);
	print("	" + logRecordinsertl);
	print("</Description>");

	print("<Time>");
	print("	" + logTimestart);
	print("	" + logTimefinish);
	print("	" + logTimeprocess);
	print("</Time>");

	print("</BIOP001>\n");
	logClose();
	return success;
}
}
