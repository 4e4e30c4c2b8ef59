/*
 * Builds a pipe-delimited text file of debit or credit payment rows for one cheque date and writes
 * it under the export path. A run goes through process, which opens a log stream, checks that
 * cheque date and receive type are set, defaults the system date to the export time, and then
 * calls exportData. exportData reads grouped rows from jipoar or jipoap joined to tipo and formats
 * each one through exportJIPOARP into the shared buffer. It then stamps printdate with
 * updateExportJIPOARP, and save writes the buffer to disk. Messages go to both the log stream and
 * outputBuffer through print. Cheque date and receive type must be set, through the setters or
 * readArguments, before process runs.
 */
package com.fs.ipo.prog;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.ipo.util.ExportTemplate;
import com.fs.ipo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BIOC004 extends ExportTemplate {
	private String EXPORT_TITLE = "ATS_IPO";
	private static final String EXTENSION = "ATS";
	private static final String PROGID = "bioc004";
	private static final String DELIMITER = "|"; 
	private final String Format_DATE = "yyyyMMdd";
	private final String Format_AMT = "######0.00";
	/**
	 * Read from the global variable EXPORT_PATH when the class loads. It is joined to the file
	 * name with no separator, so it must end with one.
	 */
	private static final String OUTPUT_PATH = (String) GlobalVariable.getVariable("EXPORT_PATH");
	/**
	 * The log directory, likewise joined directly to the log file name in initialize.
	 */
	private String dir = (String) GlobalVariable.getVariable("LOGPATH");
	private BeanFormat bformat = new BeanFormat();
    private Utility ipoutil = new Utility();
	/**
	 * Opened by initialize when it is null, and closed and cleared by finalize at the end of each
	 * process call.
	 */
	private PrintStream ps = null;
	/**
	 * Collects every print message with a <BR></BR> suffix, and is returned by getOutput.
	 */
	private StringBuffer outputBuffer = new StringBuffer();
	private StringBuffer buffer = null; // for generating export file
	/**
	 * Set at the start of each run by initialize. It supplies the log file timestamp and the
	 * default system date.
	 */
	private Date curdate = null;
	private String headline = "";
	/**
	 * chequedate selects rows by effdate. systemdate is the printdate stamp and the date in the
	 * export file name.
	 */
	private java.sql.Date chequedate = null;
	private java.sql.Date systemdate = null;
	private boolean reexport = false;
	private String receivetype = null; // D = Debit (jipoar), C = Credit (jipoap)
	
	public BIOC004() {
		super("BIOC004");
		setSection("IPO");
		setCenterSection(null);
		setGlobalSection(null);
	}

	/**
	 * Unlike the no-argument constructor, this one uses the given connection and does not call
	 * setSection.
	 */
	public BIOC004(Connection con) {
		super("BIOC004");
		setConnection(con);
		setCenterSection(null);
		setGlobalSection(null);
	}

	/* Pads data with spaces to the given length, aligned right when align is "r" and left otherwise; longer data is truncated */
	protected String adjustLength(String data, int len, String align) {
		if (data == null) data = "";
		// nlen is the number of spaces needed. For example, "AB" with len 5 and align "r" gives "
		// AB", and with len 1 gives "A".
		int nlen = len - data.length();
		if (nlen >= 0) {
			String append = "";
			while (nlen > 0) {
				append += " ";
				nlen--;
			}
			// A null align throws NullPointerException here, but only when padding is needed.
			if (align.equals("r")) data = append + data;
			else data = data + append;
		} else {
			data = data.substring(0, len);
		}
		return data;
	}

    /**
     * Generates the ATS file and saves it under the export path.
     */
	protected void exportData(Connection con) throws Exception {
		// count includes every row read, including rows exportJIPOARP failed to format.
		// countNoName sums the 1 it returns for those rows.
		int count = 0;
		int countNoName = 0;
		boolean bFirst = false;
		buffer = new StringBuffer();
		try {
			String table = "";
			String rtype = "";
			// This local shadows the field and only holds the word Debit or Credit for the no-rows
			// message.
			String receivetype = "";
			// The field is non-null here because process checks it, and setReceivetype keeps only
			// D or C, so anything other than D means C.
			if (getReceivetype().equalsIgnoreCase("D")) {
				table = "jipoar";
				// rtype is selected as the receivetype column and becomes the third field of each
				// line: 0 for debit, 1 for credit.
				rtype = "0";
				receivetype = "Debit";
			} else {
				table = "jipoap";
				rtype = "1";   
				receivetype = "Credit"; 
			}
			// A non-empty headline becomes the first line of the file, ahead of the data lines.
			if (getHeadline() != null && !getHeadline().equals("")) buffer.append(getHeadline() + "\n");
			
			// Get JIPOARP tipo by cheqdate and order status N
            KnSQL sql = new KnSQL(this);
            // Grouping by bank, effdate, account and name sums useamt. For example, rows of 100.00
            // and 50.50 for the same account and name give one line of 150.50.
            sql.append("select a.bankcode, '"+rtype+"' as receivetype, a.effdate, a.bankaccno, ");
            sql.append("b.ttitle, b.tname, b.tsurname, sum(a.useamt) as totamt ");
            sql.append("from " + table + " as a, tipo as b ");
            sql.append("where a.effdate=?effdate and a.paytype = '02' ");
            sql.append("and b.orderstatus = 'N' and b.orderno is not null ");
            // Without re-export, rows already stamped are skipped, so a rerun does not export them
            // again. updateExportJIPOARP uses the same clause.
            if (!getReexport()) sql.append("and a.printdate is null ");
            sql.append("and a.brokerid=b.brokerid and a.sharecode=b.sharecode ");
            sql.append("and a.opendate=b.opendate and a.orderno=b.orderno ");
            sql.append("group by a.bankcode, a.effdate, a.bankaccno, b.ttitle, b.tname, b.tsurname ");
			sql.setParameter("effdate", getChequedate());
			ResultSet rs = sql.executeQuery(con);
			while (rs.next()) {
				count++;
				// Returns 0 when the row's line is appended and 1 when it is not, so the skip
				// total counts failed rows.
				countNoName += exportJIPOARP(rs, buffer);
			}
			rs.close();
			
			String fileName = getFileName(EXPORT_TITLE, EXTENSION); // Make filename ATS_IPO.yyyyMMdd
			if (count > 0) {
				// The stamp runs only when at least one row was read, and it runs before the file
				// is written. A failed save fails the run, so the post rolls the stamp back.
				updateExportJIPOARP(table);
				print("<description>Results of Export</description>");
				// save deletes any existing file of the same name, so a rerun for the same system
				// date replaces the earlier file.
				save(OUTPUT_PATH + fileName);
				print("<exportfile>" + fileName + "</exportfile>");
				print("<result>Total Export = " + count + " records<br/>"
						+ "Skip  = " + countNoName + " records</result>");
			} else {
				print("<description>Results of Export</description>");
				print("<result>Did not found ATS records at Cheque Date ["+bformat.formatDate(getChequedate())+"] " +
						"and Receive Type ["+receivetype+"]");
				print("Total Export = " + count + " records<br/>" + "Skip = " + countNoName + " records</result>");
			}
		} catch (Exception e) {
			// Rethrown unchanged, and process then logs it and rethrows it again.
			throw e;
		}
	}
	
	/**
	 * Formats one grouped row as bankcode|yyyyMMdd|receivetype|bankaccno|name|amount|Import From
	 * IPO|0| followed by four more pipes, and appends it with a newline to buffer. Returns 1,
	 * appending nothing, when rs is null or reading a column throws; otherwise returns 0.
	 */
	protected int exportJIPOARP(ResultSet rs, StringBuffer buffer){
		try 
		{
			if (rs == null) return 1;
			
			StringBuffer buff = new StringBuffer();
			java.sql.Date d = rs.getDate("effdate");
			// A null effdate leaves the date field empty rather than failing the row.
			String duedate = (d == null) ? "" : bformat.formatDate(d,Format_DATE);
			String name = ipoutil.convertNull(rs.getString("ttitle"))+" "+ipoutil.convertNull(rs.getString("tname"))
							+" "+ipoutil.convertNull(rs.getString("tsurname"));
			name = BeanUtility.unicodeToNative(name);
			// The pattern ######0.00 asks for two decimals with no grouping, for example 1234.5 as
			// 1234.50.
			String amt = bformat.formatDecimal(rs.getDouble("totamt"),Format_AMT);
			String remark = "Import From IPO";
			buff.append(ipoutil.convertNull(rs.getString("bankcode"))+DELIMITER);
			buff.append(duedate+DELIMITER);
			buff.append(rs.getString("receivetype")+DELIMITER);
			buff.append(ipoutil.convertNull(rs.getString("bankaccno"))+DELIMITER);
			buff.append(name+DELIMITER);
			buff.append(amt+DELIMITER);
			buff.append(remark+DELIMITER);
			buff.append("0"+DELIMITER);
			// These close four empty trailing fields, giving twelve pipes per line.
			buff.append("||||");
			
			buffer.append(buff);
			buffer.append("\n");
			return 0;
		}catch (Exception e) {
			// The error is printed and swallowed, and the caller learns of it only through the
			// return value of 1.
			e.printStackTrace();
		}
		return 1;
	}

	public String fetchVersion() {
		return super.fetchVersion() + BIOC004.class + "=$Revision$\n";
	}

	/**
	 * Called explicitly at the end of process. Clearing ps makes the next process call open a new
	 * log file.
	 */
	protected void finalize() throws Throwable {
		if (ps != null)
			ps.close();
		ps = null;
	}

	public java.sql.Date getChequedate() {
		return chequedate;
	}

	public String getDirectory() {
		return dir;
	}

	public Date getExportTime() {
		return curdate;
	}

	public String getFileName() {
		return getFileName(null);
	}

	public String getFileName(String extension) {
		return getFileName(null, extension);
	}

	/**
	 * Gets the filename including its extension.
	 */
	public String getFileName(String filename, String extension) {
		// An empty name falls back to the class name, and an empty extension falls back to log.
		if (filename == null || filename.equals("")) {
			filename = getClassName();
		}
		if (extension == null || extension.equals("")) {
			extension = "log";
		}
		Calendar calendar = Calendar.getInstance(Locale.US);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		sdf.setTimeZone(calendar.getTimeZone());
		sdf.setCalendar(calendar);
		// Needs the export time set by initialize; formatting a null date throws.
		String date = sdf.format(getExportTime());
		
		// The ATS extension gets a date suffix from the system date, as ATS_IPO.yyyyMMdd. Other
		// extensions give name_yyyyMMdd_HHmmss.ext, which is the log file name form.
		if (extension.equals(EXTENSION)) {
			sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setTimeZone(calendar.getTimeZone());
			sdf.setCalendar(calendar);
			date = sdf.format(new java.util.Date(getSystemdate().getTime()));
			return filename + "." + date;
		} else {
			return filename + "_" + date + "." + extension;
		}
	}

	public String getHeadline() {
		return headline;
	}

	public StringBuffer getOutput() {
		return outputBuffer;
	}

	public String getOutputPath() {
		return OUTPUT_PATH;
	}

	public String getReceivetype() {
		return receivetype;
	}

	public boolean getReexport() {
		return reexport;
	}

	public java.sql.Date getSystemdate() {
		return systemdate;
	}

	private void initialize() throws Exception {
		// Each run takes a fresh export time, so log file names differ between runs.
		setExportTime(Calendar.getInstance().getTime());
		try {
			if (ps == null) {
				setDirectory(dir);
				// getFileName() with no arguments gives the class name, the timestamp and .log.
				FileOutputStream fileout = new FileOutputStream(getDirectory()
						+ getFileName());
				ps = new PrintStream(fileout);
				System.out.println("logging to : " + getDirectory()
						+ getFileName());
			}
		} catch (Exception e) {
			// A failure to open the log is printed and ignored. ps stays null, so print fills only
			// outputBuffer.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				BIOC004 bioc004 = new BIOC004();
				// Pooling is switched off before mainpost runs the program with these arguments.
				bioc004.setConnectionPool(false);
				bioc004.mainpost(args);
			} else {
				usage();
			}
		} catch (SQLException e) {
			e.printStackTrace(System.err);
			System.err.println("ERROR CODE : " + e.getErrorCode());
		} catch (Throwable e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Runs the export on the private connection.
	 */
	public String post(Connection c_con, Connection ct_con, Connection s_con,
			Map transientVar) throws Exception {

		Trace.debug(this, "Running : BIOC004");
		dumpLog("Running process : BIOC004");
		// The export runs on c_con, and the other connections are not passed on.
		process(c_con);
		dumpLog("After process : BIOC004");
		// Returns null; results reach the caller through print output instead.
		return null;
	}

	public void print(String message) {
		try {
			// Written to the log only while it is open, but always added to outputBuffer.
			if (ps != null) ps.println(message);
			if (outputBuffer == null) {
				outputBuffer = new StringBuffer();
			}
			outputBuffer.append(message + "<BR></BR>");
		} catch (Exception e) {
		}
	}

	public synchronized void process() throws Exception {
		process(getConnection());

	}

	public synchronized void process(Connection con) throws Exception {
		try {
			// Runs before the checks, so a missing cheque date or receive type is still logged.
			initialize();

			if (getChequedate() == null)
				throw new Exception("Cheque date is undefined.");
			if (getReceivetype() == null)
				throw new Exception("Receive Type is undefined.");
			// When no -sysdate was given, the stamp and file date default to the day of the export
			// time.
			if (getSystemdate() == null)
				systemdate = new java.sql.Date(getExportTime().getTime());

			exportData(con);

		} catch (Exception e) {
			e.printStackTrace();
			// The message is added to the output before rethrowing, so the caller sees it either
			// way.
			print("<error>" + e.getMessage() + "</error>");
			throw e;
		} finally {
			try {
				// Runs in finally, so the log stream is closed even when the export fails.
				finalize();
			} catch (Throwable e) {
			}
		}
	}

	public void readArguments(String[] args) throws Exception {
		super.readArguments(args);

		if (args == null || args.length <= 0)
			return;
		int isz = args.length;
		for (int i = 0; i < isz; i++) {
			String para = args[i];

			// -chqdate = Cheque Date
			// -rectype = Receive Type (D=Debit,C=Credit)
			// -sysdate as Export Date
			// -rex Re-Export

			if (para.equalsIgnoreCase("-chqdate")) {
				// Each flag takes the next argument as its value. A flag given last with no value
				// is ignored.
				if (args.length > (i + 1))
					setChequedate(args[i + 1]);
			} else if (para.equalsIgnoreCase("-sysdate")) {
				if (args.length > (i + 1))
					setSystemdate(args[i + 1]);
			} else if (para.equalsIgnoreCase("-rectype")) {
				if (args.length > (i + 1))
					setReceivetype(args[i + 1]);
			} else if (para.equalsIgnoreCase("-rex")) {
				if (args.length > (i + 1))
					setReexport(args[i + 1]);
			}
		}
	}

	public void save() throws Exception {
		// Builds the same file name that exportData uses.
		save(getOutputPath() + getFileName(EXPORT_TITLE, EXTENSION));
	}

	/**
	 * Save StringBuffer detail to file.
	 * 
	 * @param filename
	 * @throws Exception
	 */
	public void save(String filename) throws Exception {
		// An empty name or a null buffer returns without writing or failing.
		if (filename == null || filename.equals("")) {
			return;
		}
		if (buffer == null) {
			return;
		}
		File oldFile = new File(filename);
		if (oldFile.exists()) {
			oldFile.delete();
		}
		// FileWriter uses the platform default charset for the file's text.
		FileWriter fout = new FileWriter(filename);

		try {
			fout.write(buffer.toString());
		} finally {
			// Closing in finally releases the file even when writing fails.
			fout.close();
		}
	}

	public void setChequedate(String chequedate) {
		this.chequedate = util.parseSQLDate(chequedate);
	}

	public void setDirectory(String dir) {
		this.dir = dir;
	}

	private void setExportTime(Date time) {
		this.curdate = time;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setReceivetype(String receivetype) {
		// Accepts D or C in either case, and stores anything else as null so process rejects it.
		if (receivetype != null && (receivetype.equalsIgnoreCase("D") || receivetype.equalsIgnoreCase("C"))) 
			this.receivetype = receivetype;
		else this.receivetype = null;
	}

	public void setReexport(String rex) {
		// Only the exact string 1 turns re-export on; null, 0 or any other value turns it off.
		this.reexport = (rex == null) ? false : rex.equals("1");
	}

	public void setSystemdate(String systemdate) {
		this.systemdate = util.parseSQLDate(systemdate);
	}

	protected int updateExportJIPOARP(String table) throws Exception {
        KnSQL sql = new KnSQL(this);
        // Stamps with the export date the rows that exportData takes: paytype 02 of an order in
        // status N. Without re-export, rows already stamped keep their earlier printdate.
        sql.append("update " + table + " set printdate=?systemdate ");
        // Stamps the same rows exportData takes, matching effdate, paytype 02 and an order in
        // status N through the exists clause.
        sql.append("where effdate=?cheqdate and paytype = '02' ");
        sql.append("and exists (select * from tipo as b where b.orderstatus = 'N' and b.orderno is not null ");
        sql.append("and " + table + ".brokerid=b.brokerid and " + table + ".sharecode=b.sharecode ");
        sql.append("and " + table + ".opendate=b.opendate and " + table + ".orderno=b.orderno) ");
        if (!getReexport()) sql.append("and printdate is null ");
        sql.setParameter("systemdate",getSystemdate());
        sql.setParameter("cheqdate",getChequedate());
        // Runs on getConnection() and returns the number of rows stamped, which exportData
        // ignores.
        return sql.executeUpdate(getConnection());
    }

	public static void usage() {
		System.out.println("USAGE: " + BIOC004.class);
		System.out
				.println("\t-c\tcommit work when program error [ 0=rollblack ,1=comit]");
		System.out
				.println("\t-date\tdate (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-ms\tmain section or private section");
		System.out.println("\t-cs\tcenter section");
		System.out.println("\t-gs\tglobal section");
		System.out.println("\t-run\tvalidate running (true/false)");
		System.out.println("\t-skip\tskip date");
		System.out
				.println("\t-begin\tbeginning date (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-shift\tshift begin date");

		// These last four lines list the flags that this class's readArguments reads.
		System.out.println("\t-rectype\tReceiveType(D=Debit,C=Credit)");
		System.out.println("\t-chqdate\tChequeDate(yyyy-MM-dd)");
		System.out.println("\t-sysdate\tExportdate yyyy-MM-dd");
		System.out.println("\t-rex \tRe-Export(0/1)");
	}
	
}
