/*
 * Gathers the database lookups and small conversions used by IPO processing: default cheque banks,
 * market ids, per-date sequence counters in trn, blacklist matching, branch and team comparisons,
 * settings from tcomp and tcomp2, and XML loading through DOMReader. The class holds no fields,
 * and every database method runs its SQL on the Connection the caller passes in. Some helpers feed
 * others: isSameTeam falls back to findMktid, which consults getTCC2, and then decides through
 * sameTeam and getLevelTeam. Both blacklist checks restrict matches to the date from
 * getLastOpendate, and both sequence counters build their topic from the compid returned by
 * getTCC.
 */
package com.fs.ipo.util;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 *
 * Utility.java
 *
 * Description : <p>
 *
 * Utility functions.
 * </p>
 *
 *
 * @see com.fs.dev.version.VersionAdapter
 */
public class Utility
	extends VersionAdapter {
	/**
	 * Returns "" for null and for the text "null" in any letter case, so "NULL" also becomes "".
	 * Any other string is returned unchanged.
	 */
	public String convertNull(String data) {
		if (data != null && !data.equalsIgnoreCase("null")) {
			return data;
		}
		else {
			return "";
		}
	}

	/**
	 * get the default cheque clearing bank
	 */
	public String defaultClrBank(Connection conn, String branch, String ctype, String ccode, String section) throws SQLException {
		String bankcheqcode = "";
		String personcode = "";
		// Reads the customer's person code and stored cheque bank from tct. If no row is found,
		// both stay "", so the first key built below ends in a dash.
		KnSQL sql = new KnSQL();
		sql.append("Select personcode,bankcheqcode from tct where custcode=?custcode ");
		sql.setParameter("custcode", ccode);
		ResultSet rs = sql.executeQuery(conn);
		if (rs.next()) {
			personcode = rs.getString("personcode");
			bankcheqcode = rs.getString("bankcheqcode");
		}
		String result = "";
		// Keys are tried from most to least specific: branch, type and person, then branch and
		// person with type "X", then branch and type with person "X", then "Default". For example,
		// branch "01", type "C" and person "P7" are tried as "map01-C-P7", then "map01-X-P7", then
		// "map01-C-X", each in the given section of IPODef.xml.
		String key = "map"+branch+"-"+ctype+"-"+personcode;
		System.out.println("key : "+key);
		result = com.fs.utility.Utility.getXMLValue(key, section, "IPODef.xml");
		if(result==null || result.equals("")){
			key = "map"+branch+"-X"+"-"+personcode;
			result = com.fs.utility.Utility.getXMLValue(key, section, "IPODef.xml");
			if(result==null || result.equals("")){
				key = "map"+branch+"-"+ctype+"-X";
				result = com.fs.utility.Utility.getXMLValue(key, section, "IPODef.xml");
				if(result==null || result.equals("")){
					result = com.fs.utility.Utility.getXMLValue("Default", section, "IPODef.xml");
				}
			}
		}
		System.out.println("result from xml : "+result);
		// When no XML key gives a value, the customer's own bankcheqcode from tct is returned,
		// which may be "".
		if(result==null || result.equals("")){
			result = bankcheqcode;
		}
		System.out.println("result for return : "+result);
		return result;
	}

	/**
	* Fetch version.
	* @return  the keyword <code>$Revision</code> with revision
	*                keyword substituted.
	*/
	public String fetchVersion() {
		// Adds this class's name and its revision keyword to the text from VersionAdapter.
		// Class.toString prefixes the name with "class ".
		return super.fetchVersion()
			+ Utility.class
			+ "=$Revision$\n";
	}

	public String findMktid(Connection connection, String account) throws Exception
	{
		// Returns the market id found first, or "" when neither lookup finds the account. SQL
		// errors are passed on to the caller.
		String result = "";
		boolean foundflag = false;
		ResultSet rs = null;
		String ref = RepUtility.getDomainDB("REFERENCE");
		String sql = "";
		try{
			// taccstatus is consulted only when the tcomp2 setting FINDTCASMKTID in category IPO
			// is exactly "1", ignoring case. getTCC2 gives "" when the setting is missing or its
			// read fails, so in those cases only the tacc/tcust join below runs.
			if(getTCC2(connection,"FINDTCASMKTID","IPO").equalsIgnoreCase("1")){
				sql = " select mktid from " + ref + "taccstatus  where account = ? " ;
				System.out.println("sql : " + sql);
				PreparedStatement pstm = connection.prepareStatement(sql);
				pstm.setString(1, account);
				rs = pstm.executeQuery();
				if(rs != null && rs.next()){
					result = rs.getString("mktid");
					System.out.println("mktid1 : " + result);
					foundflag = true;
				}
			}
			if(foundflag){
				return result;
			}
			else{
				// Fallback lookup through the customer: joins the account's custcode to tcust to
				// read that customer's mktid.
				sql = " select b.mktid from "+ref+"tacc a, " + ref + "tcust b ";
				sql+= " where a.account = ? and a.custcode = b.custcode";
				System.out.println("sql : " + sql);
				PreparedStatement pstm = connection.prepareStatement(sql);
				pstm.setString(1, account);
				rs = pstm.executeQuery();
				if(rs != null && rs.next()){
					result = rs.getString("mktid");
					System.out.println("mktid2 : " + result);
					return result;
				}
			}
			System.out.println("result : " + result);
			return result;
		}catch (Exception ex) {
			throw ex;
		}
	}

	public String getFormatOrderNo(String orderno){
		// Left-pads with zeros to nine characters, so "1234" becomes "000001234". Values of nine
		// or more characters are returned unchanged.
		if(orderno==null) return null;
		String zerofm = "";
		int size = orderno.length();
		for (int i=size;i<9;i++) {
			zerofm +="0";
		}
		return zerofm + orderno;
	}//getFormatOrderNo

	public Date getLastOpendate(Connection connection, String sharecode) {
		try {
			// max() over no matching rows still returns one row holding null, so an unknown share
			// code gives null from getDate, the same as a SQL error.
			PreparedStatement pstm = connection.prepareStatement(
				"select max(opendate) md from tipos where sharecode=?" );
			pstm.setString(1, sharecode);
			ResultSet rs = pstm.executeQuery();

			return rs != null && rs.next() ? rs.getDate("md") : null;
		}
		catch (SQLException ex) {
			return null;
		}
	}
	/**
	 * get the level of team by team id
	 **/
	public int getLevelTeam(String teamid) {
		// Team ids shorter than ten characters give -1. A null id throws NullPointerException
		// here.
		if ( teamid.length() < 10 )
			return -1;
		// Walks the five two-character groups from the right, lowering the level by one for each
		// empty group ("00" or spaces). For "0102000000": groups at 8, 6 and 4 are "00", so j
		// drops from 5 to 2, group "02" at index 2 stops the loop, and the result is 2.
		int i = 8;
		int j = 5;
		while (i >= 0) {
			String src = teamid.substring(i, i + 2);
			if ( src.compareTo("00") == 0 || src.compareTo("  ") == 0 || src.compareTo("") == 0 ) {
				i = i -2;
				j = j -1;
			}
			else
				return j;
		}
		// Reached only when all five groups are empty, and then reports level 1.
		return 1;
	}

	public int getMaxSeqno_mkt(Connection connection, String sharecode, Date opendate) throws Exception{
		// Returns the next market sequence number for the share and open date. The counter row in
		// trn is either advanced or created with 1.
		int result = 1;
		String	compid		= null;
		String	trntopic	= "";
		ResultSet	rs	= null;
		PreparedStatement	pstm	= null;
		StringBuffer	sql	= new StringBuffer("");

		try{
			compid = getTCC(connection, "compid");
			// Each company, share and open date has its own counter row, because trndate is also
			// part of the key.
			trntopic = "SEQMKT" + compid + sharecode ;

			sql.append(" select max(trnno) seqno_mkt from trn ");
			sql.append(" where trndate = ? ");
			sql.append(" and trntopic = ? ");
			System.out.println("\nsql : " + sql.toString());
			pstm = connection.prepareStatement(sql.toString());
			pstm.setDate(1,opendate);
			pstm.setString(2,trntopic);
			rs = pstm.executeQuery();
			if(rs!=null && rs.next()){
				// If max(trnno) is null, getInt gives 0, so a missing counter row is handled by
				// the insert branch. For example, a stored 41 makes result 42, and the update then
				// moves the row from 41 to 42.
				if(rs.getInt("seqno_mkt")!=0){
					result	= rs.getInt("seqno_mkt") + 1;
					pstm.close();

					sql.setLength(0);
					sql.append(" update trn ");
					sql.append("    set trnno = ?");
					sql.append("  where trndate = ? ");
					sql.append("    and trntopic = ? ");
					// Only while the number read is still stored: another caller that read the same
					// number meanwhile changes no row and fails, rather than taking it twice.
					sql.append("    and trnno = ? ");
					System.out.println("\nsql : " + sql.toString());
					pstm = connection.prepareStatement(sql.toString());
					pstm.setInt(1,result);
					pstm.setDate(2,opendate);
					pstm.setString(3,trntopic);
					pstm.setInt(4,result - 1);
					if (pstm.executeUpdate() == 0)
						throw new SQLException("Sequence number " + result + " of " + trntopic + " is taken by another user");
				}else{ // insert new counter record
					// First request for this topic and date: stores 1 and returns the initial
					// result of 1.
					System.out.println("==else==");
					pstm.close();

					sql.setLength(0);
					sql.append(" insert into trn(trndate,trntopic,trnno) ");
					sql.append(" values(?, ?, 1)");
					System.out.println("\nsql : " + sql.toString());
					pstm = connection.prepareStatement(sql.toString());
					pstm.setDate(1,opendate);
					pstm.setString(2,trntopic);
					pstm.executeUpdate();
				}
				pstm.close();
			}
		}catch(SQLException es){
			throw es;
		}
		// SQL errors reach the caller, so no number is returned that was not stored.
		return result;
	}// end getMaxSeqno_mkt

	/*
	* 		update settlement sequence number
	*/
	public int getMaxSeqno_settlement(Connection connection, String sharecode, Date opendate) throws Exception{
		// Same steps as getMaxSeqno_mkt but under the "SEQSET" topic prefix, so settlement numbers
		// are counted separately from market numbers for the same share and date.
		int result = 1;
		String	compid		= null;
		String	trntopic	= "";
		ResultSet	rs	= null;
		PreparedStatement	pstm	= null;
		StringBuffer	sql	= new StringBuffer("");

		try{
			compid = getTCC(connection, "compid");
			trntopic = "SEQSET" + compid + sharecode ;

			sql.append(" select max(trnno) seqno_settlement from trn ");
			sql.append(" where trndate = ? ");
			sql.append(" and trntopic = ? ");
			System.out.println("\nsql : " + sql.toString());
			pstm = connection.prepareStatement(sql.toString());
			pstm.setDate(1,opendate);
			pstm.setString(2,trntopic);
			rs = pstm.executeQuery();
			if(rs!=null && rs.next()){
				if(rs.getInt("seqno_settlement")!=0){
					result	= rs.getInt("seqno_settlement") + 1;
					pstm.close();

					sql.setLength(0);
					sql.append(" update trn ");
					sql.append("    set trnno = ?");
					sql.append("  where trndate = ? ");
					sql.append("    and trntopic = ? ");
					// Only while the number read is still stored: another caller that read the same
					// number meanwhile changes no row and fails, rather than taking it twice.
					sql.append("    and trnno = ? ");
					System.out.println("\nsql : " + sql.toString());
					pstm = connection.prepareStatement(sql.toString());
					pstm.setInt(1,result);
					pstm.setDate(2,opendate);
					pstm.setString(3,trntopic);
					pstm.setInt(4,result - 1);
					if (pstm.executeUpdate() == 0)
						throw new SQLException("Sequence number " + result + " of " + trntopic + " is taken by another user");
				}else{ // insert new counter record
					System.out.println("==else==");
					pstm.close();

					sql.setLength(0);
					sql.append(" insert into trn(trndate,trntopic,trnno) ");
					sql.append(" values(?, ?, 1)");
					System.out.println("\nsql : " + sql.toString());
					pstm = connection.prepareStatement(sql.toString());
					pstm.setDate(1,opendate);
					pstm.setString(2,trntopic);
					pstm.executeUpdate();
				}
				pstm.close();
			}
		}catch(SQLException es){
			throw es;
		}
		return result;
	}// end getMaxSeqno_settlement

	/*
	 * Get the share's long name, for the given open date if one is given,
	 * otherwise from the latest open date
	 */
	public String getSharename(Connection connection, String sharecode, Date opendate) {
		String result = null;
		try{
			KnSQL sql = new KnSQL();
			sql.append("select longname,opendate  from tipos where sharecode=?sharecode ");
			sql.setParameter("sharecode", sharecode);
			// Without an open date, every row of the share matches, and the descending order makes
			// the first row the latest offering.
			if(opendate!=null){
				sql.append("and opendate=?opendate ");
				sql.setParameter("opendate", opendate);
			}
			sql.append("order by opendate desc ");
			ResultSet rs = sql.executeQuery(connection);
			result = rs!=null && rs.next()? rs.getString("longname") : null;
		}catch(SQLException ex){
		}
		// SQL errors and missing shares both give "". A found name is passed through
		// BeanUtility.nativeToUnicode before being returned.
		return result==null? "" : BeanUtility.nativeToUnicode(result);
	}

	public static String getSQLDate(String date) {
		if(date==null) return null;
		// Only strings of the form dd/dd/dddd are reordered, for example "ab/cd/efgh" style input
		// becomes year-month-day with dashes. The digit values are not checked, and any other text
		// is returned as is.
		if(date.matches("\\d{2}/\\d{2}/\\d{4}")){
			String[] ins = date.split("/");
			date = ins[2]+"-"+ins[1]+"-"+ins[0];
		}
		return date;
	}
	public static String getTCC(Connection connection, String fieldname)
			throws Exception {
		String result = null;
		String ref = RepUtility.getDomainDB("REFERENCE");

		// The field name is inserted as a column name, and only the first row of tcomp is read.
		// Gives null when the table is empty. Errors reach the caller.
		PreparedStatement pstm = connection.prepareStatement("select " + fieldname + " from " + ref + "tcomp ");
		ResultSet rs = pstm.executeQuery();
		if (rs != null && rs.next())
		{
			result = rs.getString(fieldname);
		}
		pstm.close();
		return result;
	}
	public String getTCC2(Connection connection, String fieldname, String category) throws Exception {
		// Gives "" for a null field name, when no row is found, and on SQL error. It can still
		// give null when the stored colval is null.
		String result = "";
		String ref = RepUtility.getDomainDB("REFERENCE");
		if(fieldname==null)
			return result;
		try{
			StringBuffer	sql	= new StringBuffer("select colval from "+ref+"tcomp2 ");
			sql.append(" where colname=? ");
			// The category filter is added only for a non-blank category. Otherwise the first row
			// with that colname in any category is used.
			boolean hasCategory = category!=null && !category.trim().equals("");
			if( hasCategory )
					sql.append("and category = ? ");
			System.out.println("sql : "+sql.toString());
			PreparedStatement	pstm	= connection.prepareStatement(sql.toString());
			pstm.setString(1, fieldname);
			if( hasCategory )
				pstm.setString(2, category);
			ResultSet	rs	= pstm.executeQuery();
			result = rs!=null && rs.next()? rs.getString("colval") : "";
			System.out.println("result [getTCC2] : "+result);
			return result;

		}catch (SQLException ex) {
			return "";
		}
	}
	/*
	 * Get XML Data from String File
	 * Return Vector
	 * */
    public static Vector getXMLStreamVector(String strXML, int depth)
    {
    	// Null or empty input gives null.
    	if(strXML == null || strXML.length()==0)
    		return null;
    	Vector xml_Vector = new Vector();
    	try
    	{
	 		DOMReader xml_Reader =
		                          new DOMReader();

	   		xml_Reader.setDepth(depth);

	   		// If parsing throws, the stack trace is printed and the empty Vector made above is
	   		// returned instead of null.
	   		xml_Vector = xml_Reader.loadXML(strXML);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

    	return xml_Vector;
    }/*getXMLStreamVector*/

	/*
	 * Get XML Data from File (use "filename" like IPODef.xml)
	   * Return Vector
	 * */
    public static Vector getXMLVector(String filename, int depth)
    {
    	// The argument is opened as a file path. Null or empty gives null, and a read or parse
    	// failure gives an empty Vector.
    	if(filename == null || filename.length()==0)
    		return null;
    	Vector xml_Vector = new Vector();
    	FileInputStream  fin = null;
    	try
    	{
	    	// DOMReader writes its output to standard output in UTF-8, through a PrintWriter that
	    	// flushes automatically.
	    	OutputStreamWriter out_Writer    =
	 	                                  new OutputStreamWriter(System.out, "UTF-8");

	 		DOMReader xml_Reader =
		                          new DOMReader(new PrintWriter(out_Writer,true));

			fin     =
			                          new FileInputStream(filename);

		   	DataInputStream  din     =
		   	                          new DataInputStream(
		   	                               new BufferedInputStream(fin));

	   		xml_Reader.setDepth(depth);

	   		xml_Vector = xml_Reader.loadXML(din);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// The file stream is closed on every path, and a failure to close is ignored.
    		try { if (fin != null) fin.close(); } catch (Exception e) { }
    	}
    	return xml_Vector;
    }/*getXMLVector*/

	public boolean hasOpendate(Connection connection, String sharecode, Date opendate) {
		try {
			// Returns true only when at least one tipos row has exactly this share and open date.
			// A SQL error gives false.
			PreparedStatement pstm = connection.prepareStatement(
				"select count(*) rno from tipos where sharecode=? and opendate=? " );
			pstm.setString(1, sharecode);
			pstm.setDate(2, opendate);
			ResultSet rs = pstm.executeQuery();

			if (rs != null && rs.next()) {
				if (rs.getInt("rno") > 0)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		catch (SQLException ex) {
			return false;
		}
	}

	/*
	 * For IPO Opening
	 *
	 * Checking blacklist.
	 * if account and blacklist's cardid is same and account fname or lname differ from
	 * blacklist's fname or lname then alert =1
	 * if account and blacklist's cardid is same and account fname and lname same to
	 * blacklist's fname and lname then alert =3
	 * if account and blacklist's cardid is differ then alert =2
	 * blacklist is match to sharecode and the last open date.
	 * Returns a Vector of the matching rows.
	 *
	*/

	public Vector isBlacklist(Connection connection, String firstname, String lastname, String cardid, String sharecode) throws Exception{
		Vector	result	= null;
		Vector	blacklist	= null;
		ResultSet	rs	= null;
		String blflag = null;
		try{
			//find the last opendate
			Date opendate = getLastOpendate(connection, sharecode);

			// Builds the condition "(name matches) or (card id matches)", limited to the share and
			// its last open date. Each null argument becomes "is null", each blank one becomes "=
			// ''", and any other value is bound trimmed.
			StringBuffer	sql	= new StringBuffer("");
			// Placeholders are collected in the order they appear in the SQL. Only strings go in
			// this list, which is why the date is bound separately after them.
			Vector<String>	params	= new Vector<String>();
			sql.append(" select * from tipobl where ");
			sql.append(" ((");
			if( firstname==null )
				sql.append("firstname is null ");
			else if( firstname.trim().equals("") )
				sql.append("firstname = '' ");
			else{
				sql.append("firstname = ? ");
				params.addElement(firstname.trim());
			}
			sql.append("and ");
			if( lastname==null )
				sql.append("lastname is null ");
			else if( lastname.trim().equals("") )
				sql.append("lastname = '' ");
			else{
				sql.append("lastname = ? ");
				params.addElement(lastname.trim());
			}
			sql.append(" ) "); // end name checking
			sql.append(" or ( ");
			if( cardid == null )
				sql.append(" cardid is null ");
			else
				if(cardid.trim().equals(""))
				sql.append(" cardid = '' ");
			else{
				sql.append(" cardid = ? ");
				params.addElement(cardid.trim());
			}
			sql.append(") ) and sharecode = ? ");
			params.addElement(sharecode);
			sql.append(" and opendate = ? ");
			System.out.println("sql : "+sql.toString());
			PreparedStatement	pstm	= connection.prepareStatement(sql.toString());
			for(int i=0;i<params.size();i++)
				pstm.setString(i+1,params.elementAt(i));
			// The open date always takes the last placeholder, at index params.size()+1. For
			// example, with first name, last name and card id all given, that index is 5.
			pstm.setDate(params.size()+1,opendate);
			rs	= pstm.executeQuery();
			if( rs!=null ){
				blacklist	= new Vector();
				while( rs.next() ){
					Vector	rows	= new Vector();
					rows.addElement(rs.getString("titlename")!=null ? rs.getString("titlename") : "");
					rows.addElement(rs.getString("firstname")!=null ? rs.getString("firstname") : "");
					rows.addElement(rs.getString("lastname")!=null ? rs.getString("lastname") : "");
					rows.addElement(rs.getString("cardid")!=null ? rs.getString("cardid") : "");
					// Each row is flagged by comparing the stored card id and names with the
					// arguments as passed, not trimmed. "1" means the card id matches but a name
					// differs, "3" means card id and both names match, and "2" means the card id
					// differs, so the row matched on name.
					if( Objects.equals(rs.getString("cardid"), cardid) )
					{
						blflag = "1";
						if(Objects.equals(rs.getString("firstname"), firstname) && Objects.equals(rs.getString("lastname"), lastname) )
							blflag = "3";
					}
					else
						blflag = "2";
					rows.addElement(blflag);
					Trace.debug("rows : "+rows);
					Trace.debug("cardid : "+rows.elementAt(3));
					blacklist.addElement(rows);

				}
				result	= blacklist;
			}
			// An empty Vector means no blacklist row matched. null means the query failed.
			return result;
		}catch (Exception ex){
			return null;
		}
	}
	/*
	 * For IPO Opening
	 * @param String cardid: เลขบัตรประชาชน
	 * return true : เป็น customer ลงทะเบียนเรียบร้อยแล้ว
	 * return false : ยังไม่ใช่ customer
	 * */
	public boolean isIpoCustomer(Connection connection, String cardid) throws Exception{
		// True only when tipo_tct holds at least one row with this card id. Errors are passed on
		// to the caller.
		boolean result = true;
		try{
			StringBuffer	sql	= new StringBuffer("");
			sql.append(" select cardid from tipo_tct ");
			sql.append(" where cardid = ? " );
			System.out.println("sql : "+sql.toString());

			PreparedStatement	pstm	= connection.prepareStatement(sql.toString());
			pstm.setString(1, cardid);
			ResultSet	rs	= pstm.executeQuery();

			if( rs!=null && rs.next() ){
				System.out.println("This Customer is IPO's customer. ");
				result = true;
			}else{
				System.out.println("This Customer is not IPO's customer. ");
				result = false;
			}
			return result;
		}catch (Exception ex){
			throw ex;
		}
	}// end isIpoCustomer
	/**
	 *
	 * checking the similar blacklist
	 */

	public Vector isLikeBlacklist(Connection connection, String firstname, String lastname, String cardid, String sharecode) throws Exception{
		Vector result = null;
		Vector blacklist = null;
		ResultSet rs = null;
		try{
			Date opendate = getLastOpendate(connection, sharecode);

			StringBuffer	sql	= new StringBuffer("");
			Vector<String>	params	= new Vector<String>();
			sql.append(" select * from tipobl where ");
			sql.append(" (( ");
			// Name and card checks here are prefix matches using LIKE with a trimmed value plus
			// "%", so "Som" matches "Somchai". The blank test is done before trimming, so a name
			// of only spaces is bound as "%", which matches any non-null name.
			if( firstname==null )
				sql.append("firstname is null ");
			else if( firstname.equals("") )
				sql.append("firstname = '' ");
			else{
				sql.append("firstname like ? ");
				params.addElement(firstname.trim() + "%");
			}
			sql.append("and ");
			if( lastname==null )
				sql.append("lastname is null ");
			else if( lastname.equals("") )
				sql.append("lastname = '' ");
			else{
				sql.append("lastname like ? ");
				params.addElement(lastname.trim() + "%");
			}
			sql.append(") ");
			if( (cardid != null) && (!cardid.equals("")) ){
				sql.append("  or (cardid like ?) ");
				params.addElement(cardid.trim() + "%");
			}
			else if( cardid == null )
				sql.append("  or (cardid is null) ");
			else if( cardid.equals("") )
				sql.append("  or (cardid = '' ) ");
			sql.append(") and sharecode = ? ");
			params.addElement(sharecode);
			sql.append(" and opendate = ? ");
			System.out.println("sql : "+sql.toString());
			PreparedStatement pstm = connection.prepareStatement(sql.toString());
			for(int i=0;i<params.size();i++)
				pstm.setString(i+1,params.elementAt(i));
			pstm.setDate(params.size()+1,opendate);
			rs = pstm.executeQuery();
			if( rs!=null ){
				blacklist = new Vector();
				while( rs.next() ){
					// Rows carry title, first name, last name and card id only. Unlike
					// isBlacklist, no match flag is added.
					Vector rows = new Vector();
					rows.addElement(rs.getString("titlename")!=null ? rs.getString("titlename") : "");
					rows.addElement(rs.getString("firstname")!=null ? rs.getString("firstname") : "");
					rows.addElement(rs.getString("lastname")!=null ? rs.getString("lastname") : "");
					rows.addElement(rs.getString("cardid")!=null ? rs.getString("cardid") : "");
					blacklist.addElement(rows);
				}
				result = blacklist;
			}
			return result;
		}catch (Exception ex){
			return null;
		}
	}
		public Hashtable  isSameBranch(Connection connection, String userid, String account) throws Exception{

		// The result holds string values: "result" is "true" or "false", and "errmsg" is set when
		// a lookup fails.
		Hashtable ht = new Hashtable();
		String ref = RepUtility.getDomainDB("REFERENCE");
		boolean result = false;
		// With no account there is nothing to compare, so the check passes.
		if(account == null || account.equals("") )
		{
			ht.put("result", "true");
			return ht;
		}

		String	custbranch	= "";
		String	userbranch	= "";
		try{
			String sql = " select branch from " + ref + "tacc where account = ? ";
			System.out.println("SQL : " + sql);
			PreparedStatement pstm = connection.prepareStatement(sql);
			pstm.setString(1, account);
			ResultSet rs = pstm.executeQuery();
			if(rs == null || !rs.next()){
				System.out.println("result : "+result+" Customer Branch is not found");
				ht.put("result", result+"");
				ht.put("errmsg", "Customer Branch is not found");
				return ht;
			}
			else{
				custbranch = rs.getString("branch");
				System.out.println("custbranch : "+custbranch);
			}
			sql = " select userbranch from " + ref + "tuser where userid = ? ";
			System.out.println("SQL : " + sql);
			pstm = connection.prepareStatement(sql);
			pstm.setString(1, userid);
			rs = pstm.executeQuery();
			if(rs == null || !rs.next()){
				System.out.println("result : "+result+" User Branch is not found");
				ht.put("result", result+"");
				ht.put("errmsg", "User Branch is not found");
				return ht;
			}
			else{
				userbranch = rs.getString("userbranch");
				System.out.println("userbranch : "+userbranch);
			}
			// Branches are compared ignoring case. A null customer branch throws here, and the
			// catch below then reports "Exception!".
			if( custbranch.equalsIgnoreCase(userbranch) )
			{
				System.out.println("result : true");
				ht.put("result", "true");
				return ht;
			}
		}
		catch(Exception ex){
			ht.put("result", "false");
			ht.put("errmsg", "Exception!");
			return ht;
		}
		// Differing branches return "false" together with both branch codes and no errmsg.
		ht.put("result", "false");
		ht.put("userbranch", userbranch);
		ht.put("custbranch", custbranch);
		return ht;
	}	//isSameBranch

	public Hashtable isSameTeam(Connection connection, String userid, String account, String mktid) throws Exception{

		Hashtable ht = new Hashtable();
		boolean result = false;
		ResultSet rs = null;
		String team1 = "";
		String team2 = "";
		String sql = "";
		String ref = RepUtility.getDomainDB("REFERENCE");
		try{
			// When no market id is given, it is taken from the account. When both are empty, the
			// check passes.
			if(mktid == null || mktid.equals("") )
			{
				if(account == null || account.equals("") )
				{
					ht.put("result", "true");
					return ht;
				}
				// findMktid returns "" when the account has no market id. The lookup below then
				// finds no row and reports "Marketing Team is not found"; a failed findMktid is
				// reported as "Exception!".
				mktid = findMktid(connection,account);
			}

			// The market id is looked up as a userid in tuser, so the market officer must also be
			// a user row to have a team.
			sql = " select teamid from " + ref + "tuser where userid = ?" ;
			System.out.println("sql : " + sql);
			PreparedStatement pstm = connection.prepareStatement(sql);
			pstm.setString(1, mktid);
			rs = pstm.executeQuery();
			if(rs == null || !rs.next()){
				System.out.println("result : "+result+" Marketing Team is not found");
				ht.put("result", result+"");
				ht.put("errmsg", "Marketing Team is not found");
				return ht;
			}
			else{
				team1 = rs.getString("teamid");
				System.out.println("team1 : "+team1);
			}
			sql = " select teamid from " + ref + "tuser where userid = ?" ;
			System.out.println("sql : " + sql);
			pstm = connection.prepareStatement(sql);
			pstm.setString(1, userid);
			rs = pstm.executeQuery();
			if(rs == null || !rs.next()){
				System.out.println("result : "+result+" User Team is not found");
				ht.put("result", result+"");
				ht.put("errmsg", "User Team is not found");
				return ht;
			}
			else{
				team2 = rs.getString("teamid");
				System.out.println("team2 : "+team2);
			}
			// The market team is passed as the first argument of sameTeam. The result is true when
			// the user's team is the same as the market team or above it on the market team's
			// path. A user team deeper than the market team gives 0.
			if(sameTeam(team1, team2) == 1 ){
				System.out.println("result : true .. same team");
				ht.put("result", "true");
				return ht;
			}
		}
		catch(Exception ex){
			ht.put("result", "false");
			ht.put("errmsg", "Exception!");
			return ht;
		}
		// Reached when sameTeam gives 0 or -1. Both team ids are returned with an empty errmsg.
		ht.put("result", "false");
		ht.put("mktteam", team1);
		ht.put("userteam", team2);
		ht.put("errmsg", "");
		return ht;
	}	//isSameTeam

	/*
	 * For IPO Opening
	 * @param String cardid: เลขบัตรประชาชน
	 * return true : เป็น customer ลงทะเบียนเรียบร้อยแล้ว
	 * return false : ยังไม่ใช่ customer
	 * */
	public boolean isSbaCustomer(Connection connection, String cardid) throws Exception{
		// True only when the reference tcust table has a customer with this card id. Errors are
		// passed on to the caller.
		boolean result = true;
		String ref = RepUtility.getDomainDB("REFERENCE");
		try{
			StringBuffer	sql	= new StringBuffer("");
			sql.append(" select custcode from " + ref + "tcust ");
			sql.append(" where cardid = ? " );
			System.out.println("sql : "+sql.toString());

			PreparedStatement	pstm	= connection.prepareStatement(sql.toString());
			pstm.setString(1, cardid);
			ResultSet	rs	= pstm.executeQuery();

			if( rs!=null && rs.next() ){
				System.out.println("This Customer is SBA's customer. ");
				result = true;
			}else{
				System.out.println("This Customer is not SBA's customer. ");
				result = false;
			}
			return result;
		}catch (Exception ex){
			throw ex;
		}
	}// end isSbaCustomer

	public int readMaxLogSeqNo(Connection connection, String tabname, Date logon) throws SQLException{
		// Reads without writing, so two callers can get the same number. The table name is
		// inserted directly into the SQL.
		int result = 1;
		StringBuffer sql	= new StringBuffer("select max(logseqno) from ");
		sql.append(tabname);
		if(logon!=null)
			sql.append(" where logeditdate = ?");
		PreparedStatement ps = connection.prepareStatement(sql.toString());
		if(logon!=null)
			ps.setDate(1,logon);
		ResultSet rs = ps.executeQuery();
		// max() over no rows is null, which getInt reads as 0, so an empty table or date gives 1.
		// A stored maximum of 7 gives 8.
		if(rs.next()){
			result	= rs.getInt(1) + 1;
		}
		return result;
	}

	/**
	 * Check the two teams are same or not
	 * 0 - Not same
	 * 1 - Same
	 * -1 - Invalid team id
	 **/
	public int sameTeam(String aoteam, String dteam) {
		// Levels come from getLevelTeam, which returns -1 or 1 to 5. The -1 result therefore
		// appears only when either id is shorter than ten characters.
		int aolen = getLevelTeam(aoteam);
		int deallen = getLevelTeam(dteam);

		if ( aolen > 0 && deallen > 0) {
			int alen = 2 * aolen;
			int blen = 2 * deallen;
			String aStr = "";
			String bStr = "";

			// At equal levels, the ids are compared over 2×level characters. For example, at level
			// 2 both "0102" prefixes must match.
			if ( aolen == deallen ) {
				if ( alen > 0 )
					aStr = aoteam.substring(0, alen);
				if ( blen > 0 )
					bStr = dteam.substring(0, blen);

				if ( aStr.compareTo(bStr) == 0 )
					return 1;
				else
					return 0;
			}
			else if ( aolen < deallen ) {
				// An aoteam higher than dteam never counts as the same team.
				return 0;
			}
			else {
				// When aoteam is deeper, only dteam's prefix length is compared. For example,
				// "0102030000" (level 3) against "0102000000" (level 2) compares "0102" with
				// "0102" and returns 1.
				if ( blen > 0 ) {
					aStr = aoteam.substring(0, blen);
					bStr = dteam.substring(0, blen);
				}
				if ( aStr.compareTo(bStr) == 0 )
					return 1;
				else
					return 0;
			}
		}
		return -1;
	}

}
