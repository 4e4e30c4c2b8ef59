/*
 * Allots IPO units for one share code and open date and records the result in tcustallot. post
 * deletes earlier tcustallot rows for the key, loads the local and foreign unit pools from tipos
 * into G_BROKER_UNIT and G_FBROKER_UNIT, and fetches the resident nation code into G_NATIONCODE;
 * these must be set before retrieveAllot splits the pending tipo reservations into local and
 * foreign lists. Each list is then allotted from its own pool, by random draw or by the card
 * method, and each allotment is inserted through insertTCUSTALLOT. The Map-based post takes share
 * code, date and solution from fields that obtain copies from a BIOP002.
 */
package com.fs.ipo.prog;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.dev.post.SubPostTemplate;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BIOP002S extends SubPostTemplate {
	private static BigDecimal ZERO =	new BigDecimal(0);
	private static BigDecimal ONE = new BigDecimal(1);
	/**
	 * One generator shared by all instances; it picks the draw order in allotByRandom.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * Both pools start at -1 and keep their last value when tipos has no row for the key;
	 * allotByRandom inserts nothing from a pool that is not positive.
	 */
	private BigDecimal G_BROKER_UNIT= new BigDecimal(-1);
	private BigDecimal G_FBROKER_UNIT= new BigDecimal(-1);
	
	private String G_NATIONCODE=null;
	private String sharecode = null;
	private Date opendate = null;
	private String solution=null;
	
	public BIOP002S() {
		super("BIOP002S");

	}

	/**
	 * Gives every entry a row, raising all remaining entries together to a common level held in
	 * keep; it relies on vtipo being sorted by settleunit ascending, as retrieveAllot returns it.
	 * Example with pool 10 and settle units 2, 5, 8: the first gets min(2, 10/3=3)=2, leaving 4;
	 * the second gets 2 plus min(3, 4/2=2), so 4, leaving 0; the third gets keep, 4; total 10.
	 * Returns the entry count, including entries allotted zero.
	 */
	public int allotByCard(Connection conn,Vector vtipo,BigDecimal availableunit,String sharecode,Date opendate) throws Exception{
	  
		BigDecimal keep = ZERO;
		
		Trace.debug(this,"=bf=");
		Trace.debug(this,"availableunit="+availableunit+",keep="+keep);
		Trace.debug(this,"==");
		int i=0;
		for (i=0;i<vtipo.size();i++){
			BigDecimal allunit;
			
			// Counts this entry and all after it, so it is 1 for the last one.
			BigDecimal allperson = new BigDecimal(vtipo.size()-i);
			HashMap hrandom = (HashMap)vtipo.get(i);
			Trace.debug(this,"++allperson="+allperson+",hrandom="+hrandom);
			
			BigDecimal settleunit = (BigDecimal)hrandom.get("settleunit");
			
			if (availableunit.compareTo(ZERO)==0){
				allunit = keep;
			}
			else{
				// raise every remaining person by the same share, up to this person's settled units
				BigDecimal min = (settleunit.subtract(keep)).min(availableunit.divideToIntegralValue(allperson));
				// Raising each of the allperson remaining entries by min uses min*allperson units;
				// because later entries have settleunit at least this one's, none of them is
				// raised past its own settleunit.
				keep = keep.add(min);
				availableunit = availableunit.subtract(min.multiply(allperson));
				
				// Nothing is left over once the pool is empty, which is always so for the last person.
				if (keep.compareTo(settleunit)==0 || availableunit.compareTo(ZERO)==0){
					allunit = keep;
				}
				else{
					// spread the leftover over the other remaining persons, rounding up
					BigDecimal[] resavi = availableunit.divideAndRemainder(allperson.subtract(ONE));
					BigDecimal reserveavi = (resavi[0]).add((resavi[1].compareTo(ZERO)>0? ONE:ZERO));
					
					allunit = keep.add(reserveavi);
					availableunit = availableunit.subtract(reserveavi);
				}

			}
			
			// Each entry gets a row here, even when allunit is zero.
			insertTCUSTALLOT(conn,sharecode,opendate,(String)hrandom.get("reserveno"),settleunit,allunit);
			
			Trace.debug(this,"=af "+i+"=\n"+"availableunit="+availableunit+",keep="+keep+
					",allperson="+allperson+",allotunit="+allunit+"\n"+
			"==");
		}

		return i;
	}


	/**
	 * Draws entries at random without replacement, removing each from the caller's vtipo, and
	 * gives each the smaller of its settleunit and what is left in the pool. It stops once the
	 * pool is spent or vtipo is empty, so undrawn entries get no row; pool 7 with settle units 5
	 * and 4 yields 5 then 2, or 4 then 3. Returns the rows inserted.
	 */
	public int allotByRandom(Connection conn,Vector vtipo,BigDecimal availableunit,String sharecode,Date opendate) throws Exception{
		
		int result = 0;
		
		while (availableunit.compareTo(ZERO)>0 && vtipo.size()>0){
			
			//content lucky person
			int index = RANDOM.nextInt(vtipo.size());
			
			Trace.debug(this,"index = "+index);
			HashMap hrandom = (HashMap)vtipo.get(index);
			vtipo.removeElementAt(index);
			
			BigDecimal settleunit = (BigDecimal)hrandom.get("settleunit");
			BigDecimal allotunit = availableunit.min(settleunit);
			availableunit = availableunit.subtract(allotunit);
			
			insertTCUSTALLOT(conn,sharecode,opendate,(String)hrandom.get("reserveno"),settleunit,allotunit);
			
			result++;
		}
		return result;
	}
	
	
	/**
	 * Runs first in post so a rerun replaces the rows for this share code and open date instead of
	 * adding to them; returns the deleted count.
	 */
	public int clearTCUSTALLOT(Connection conn,String sharecode,Date opendate) throws Exception{
		
		KnSQL knsql = new KnSQL(this);
		knsql.append("delete from tcustallot where sharecode=?sharecode and opendate=?opendate ");
		knsql.setParameter("sharecode",sharecode);
		knsql.setParameter("opendate",opendate);
		
		return knsql.executeUpdate(conn);

	}

	/**
	 * @return Returns the join version number
	 */
	public String fetchVersion() {
		return super.fetchVersion()
				+ BIOP002S.class +"=$Revision$\n";
	}
	
	/**
	 * Advances the cursor by one row; names are filled, upper-cased, only when a row exists,
	 * otherwise the array holds nulls, and a SQLException yields an empty array.
	 */
	private String[] getAllColumnName(ResultSet resultset){ 
		try{ 
			ResultSetMetaData metadata = resultset.getMetaData(); 
			int column = metadata.getColumnCount(); 
			String[] columnNames = new String[column]; 
			if (resultset.next()){ 
				for (int i = 1; i <= column; i++){ 
					columnNames[i - 1] = metadata.getColumnName(i).toUpperCase(); 
				} 
				return columnNames; 
			}
			else return columnNames; 
		}catch (SQLException ex){ 
			ex.printStackTrace(); 
			return new String[0]; 
		} 
	} 

	
	/**
	 * @return Returns the opendate.
	 */
	public Date getOpendate() {
		return opendate;
	}

	/**
	 * @return Returns the sharecode.
	 */
	public String getSharecode() {
		return sharecode;
	}
	
	/**
	 * @return Returns the solution.
	 */
	public String getSolution() {
		return solution;
	}
	
	
	public int insertTCUSTALLOT(Connection conn,String sharecode,Date opendate,
			String reserveno,BigDecimal settleunit,BigDecimal allotunit) throws Exception {
		KnSQL knsql = new KnSQL(this);
		knsql.append("insert into tcustallot (sharecode,opendate,reserveno,settleunit,allotunit,postdate) ");
		knsql.append("values(?sharecode,?opendate,?reserveno,?settleunit,?allotunit,?postdate)");
		knsql.setParameter("sharecode",sharecode);
		knsql.setParameter("opendate",opendate);
		knsql.setParameter("reserveno",reserveno);
		knsql.setParameter("settleunit",settleunit);
		knsql.setParameter("allotunit",allotunit);
		// postdate is the post's do date from the base class, not the open date.
		knsql.setParameter("postdate",this.getDoDate());
		
		return knsql.executeUpdate(conn);
	}


	/**
	 * With null only the base call runs; the three values are copied only from a BIOP002.
	 */
	public void obtain(SubPostTemplate subpost) {
		super.obtain(subpost);
		if (subpost==null)
			return;
		if (subpost instanceof BIOP002) {
			BIOP002 spost = (BIOP002)subpost;
			setSharecode(spost.getSharecode());
			setOpendate(spost.getOpendate());
			setSolution(spost.getSolution());
		}

	}

	public int post(Connection center_connection,Connection conn
			,String spath,String sharecode, Date opendate,String solution) throws Exception{
		
		int rowinsert = 0;
		
		// Order matters: the pools and the nation code must be loaded before retrieveAllot and the
		// allotment calls read them.
		clearTCUSTALLOT(conn,sharecode,opendate);
		
		setMaxUnit(conn,sharecode,opendate);
		
		setNation(center_connection,"IPO","RESIDENTCODE");
		
		// Local entries carry the resident nation code and foreign ones differ from it; under SQL
		// comparison rules a row whose nationcode is null matches neither list.
		Vector vlocal = retrieveAllot(conn,sharecode,opendate,G_NATIONCODE,true);
		Vector vforeign = retrieveAllot(conn,sharecode,opendate,G_NATIONCODE,false);
		
		// Any solution other than "r" or "c" inserts nothing and returns 0, with the old rows for
		// the key already deleted.
		if (solution.equals("r")){ //random
			rowinsert += allotByRandom(conn, vlocal, G_BROKER_UNIT, sharecode, opendate);
			rowinsert += allotByRandom(conn, vforeign, G_FBROKER_UNIT, sharecode, opendate);
		}
		else if (solution.equals("c")){//card
			rowinsert += allotByCard(conn, vlocal, G_BROKER_UNIT, sharecode, opendate);
			rowinsert += allotByCard(conn, vforeign, G_FBROKER_UNIT, sharecode, opendate);
		}
		else
			Trace.debug(this,"cannot solve!");
		
		Trace.debug(this,"all insert = "+rowinsert);
		
		return rowinsert;
	}

	
	
	/**
	 * @param privateConnection
	 * @param centerConnection
	 * @param globalConnection
	 * @throws Exception
	 */
	public String post(Connection privateConnection, Connection centerConnection,
			Connection globalConnection,Map transientVar)
	throws Exception {
		Trace.debug(this,"Running : BIOP002S");
		dumpLog("Running process : BIOP002S");
		
		// The other overload takes the center connection first, so the private connection goes
		// second; tipo, tipos and tcustallot are read and written on it. This overload always
		// returns null.
		post(centerConnection,privateConnection,"",this.getSharecode(), this.getOpendate(),this.getSolution());
		
		dumpLog("After process : BIOP002S");
		return null;
	}

	
	/**
	 * Only reservations with orderstatus N are read, ordered by settleunit then edit date and
	 * time; allotByCard depends on that ascending settleunit order.
	 */
	public Vector retrieveAllot(Connection conn,String sharecode, Date opendate,String nationcode,boolean isLocal) throws Exception {
		Vector vtipo = new Vector();
		
		KnSQL knsql = new KnSQL(this);
		knsql.append("select reserveno,settleunit,editdate,edittime ");
		knsql.append("from tipo ");
		knsql.append("where sharecode=?sharecode and opendate=?opendate ");
		if (isLocal)
			knsql.append("and nationcode=?nationcode ");
		else
			knsql.append("and nationcode<>?nationcode ");
		knsql.append("and orderstatus=?orderstatus ");
		knsql.append("order by settleunit,editdate,edittime ");
		knsql.setParameter("sharecode",sharecode);
		knsql.setParameter("opendate",opendate);
		knsql.setParameter("nationcode",nationcode);
		knsql.setParameter("orderstatus","N");
		
		
		ResultSet rs = knsql.executeQuery(conn);
		String[] columnname = new String[]{"reserveno","settleunit","editdate","edittime"};
		// Type codes pick the getter per column: '1' BigDecimal, '2' Date, '3' Time, anything else
		// String, so settleunit arrives as the BigDecimal the allotment methods cast it to.
		char[] coltype = new char[]{'0','1','2','3'};
		
		while (rs.next()){
			HashMap htipo = new HashMap();
			for (int i=0;i<columnname.length;i++){
				switch(coltype[i]){
				case '1':
					htipo.put(columnname[i],rs.getBigDecimal(columnname[i]));
					break;
				case '2':
					htipo.put(columnname[i],rs.getDate(columnname[i]));
					break;

				case '3':
					htipo.put(columnname[i],rs.getTime(columnname[i]));
					break;

				default:
					htipo.put(columnname[i],rs.getString(columnname[i]));
					break;

				}
			} //for i
			vtipo.add(htipo);
		}
		
		// Close errors are ignored.
		try{ rs.close(); rs = null; }catch(Exception e){}
		
		return vtipo;
	}

	public void setMaxUnit(Connection conn,String sharecode, Date opendate) throws Exception {
		KnSQL knsql = new KnSQL(this);
		knsql.append("select totalbrokerunit local, totalfbrokerunit foreign ");
		knsql.append("from tipos ");
		knsql.append("where sharecode=?sharecode and opendate=?opendate ");
		knsql.setParameter("sharecode",sharecode);
		knsql.setParameter("opendate",opendate);
		
		ResultSet rs = knsql.executeQuery(conn);
		// Only the first row is read; with no row the pools keep their previous values.
		if (rs.next()){
			G_BROKER_UNIT= rs.getBigDecimal("local");
			G_FBROKER_UNIT=rs.getBigDecimal("foreign");
		}
	
		Trace.info(this,"=="+"\n"+"G_BROKER_UNIT="+G_BROKER_UNIT+",G_FBROKER_UNIT="+G_FBROKER_UNIT+"\n"+"==");
		
		try{ rs.close(); rs = null; }catch(Exception e){}
		
	}
	

	
	public void setNation(Connection centerconn,String category,String colname) throws Exception {
		
		// The resident nation code comes from PostLibrary.retrieveAccFromTCC2 on the center
		// connection, keyed by category, column name and the post's do date.
		G_NATIONCODE = PostLibrary.retrieveAccFromTCC2(centerconn,category,colname,this.getDoDate());
		
		Trace.info(this,"=="+"\n"+"G_NATIONCODE = "+G_NATIONCODE+"\n"+"==");
		
	}

	/**
	 * @param _opendate
	 */
	public void setOpendate(Date _opendate) {
		opendate = _opendate;
	}

	/**
	 * @param _sharecode
	 */
	public void setSharecode(String _sharecode) {
		sharecode = _sharecode;
	}
	

	/**
	 * @param _solution
	 */
	public void setSolution(String _solution) {
		solution = _solution;
	}
	
}
