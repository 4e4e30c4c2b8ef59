/*
 * Command-line entry for another IPO post: main creates it with connection pooling off and passes
 * the arguments to mainpost, or prints usage when there are none. readArguments lets the base
 * class read its shared options, then takes the share code (-s), open date (-d2), user id
 * (-userid) and user branch (-userbranch), each from the argument after its flag. getPoster
 * supplies a BIOP003S, and the four values are exposed through getters.
 */
package com.fs.ipo.prog;

import com.fs.dev.post.JPost;
import com.fs.dev.post.SubPostTemplate;

import java.sql.Date;
import java.sql.SQLException;

public class BIOP003 extends JPost {
	
	/**
	 * All four stay null until readArguments or a setter fills them.
	 */
	private String sharecode = null;
	private Date opendate = null;

	private String userbranch;
	private String userid;

	public BIOP003() {
		super("BIOP003");
		setSection("IPO");
		setCenterSection(null);
		setGlobalSection(null);
	}

	public String fetchVersion() {
		return super.fetchVersion()
				+ BIOP003.class +"=$Revision$\n";
	}
	
	public String getInformation() {
		return "Main post of BIOP003";
	}
	
	/**
	 * @return Returns the opendate.
	 */
	public Date getOpendate() {
		return opendate;
	}
	
	public SubPostTemplate getPoster() {
		return new BIOP003S();
	}
	
	
	/**
	 * @return Returns the sharecode.
	 */
	public String getSharecode() {
		return sharecode;
	}
	
	/**
	 * @return Returns the branch.
	 */
	public String getUserbranch() {
		return userbranch;
	}

	/**
	 * @return Returns the userid.
	 */
	public String getUserid() {
		return userid;
	}


	/**
	 * Both catch blocks only print to standard error, so main returns normally after a failure; a
	 * SQLException also prints its vendor error code.
	 */
	public static void main(String[] args) {
		try {
			if (args.length>0) {
				BIOP003 obj = new BIOP003();
				obj.setConnectionPool(false);
				obj.mainpost(args);
			}
			else
				usage();
		} catch (SQLException ex) {
			ex.printStackTrace(System.err);
			System.err.println("ERROR CODE : "+ex.getErrorCode());
		}catch (Throwable ex) {
			ex.printStackTrace(System.err);
		}
		
	} //main
	

	public void readArguments(String[] args) throws Exception {
		
		// Base options are read first; the loop then rescans the whole array and passes over flags
		// it does not know.
		super.readArguments(args);
		
		if (args==null)
			return;
		if (args.length>0) {
			int isz = args.length;
			for (int i=0;i<isz;++i) {
			  String para = args[i];
				// A flag in last place has no value and is ignored; a repeated flag keeps its
				// later value.
				if (para.equalsIgnoreCase("-s")) { //sharecode
					if (args.length>i+1)
						setSharecode(args[i+1]);
				}
				else if (para.equalsIgnoreCase("-d2")) { //opendate
					if (args.length>i+1)
						setOpendate(args[i+1]);
				}
				else if (para.equalsIgnoreCase("-userid")) {
					// User id and branch are stored as given, with no check on their content.
					if (args.length>i+1)
						setUserid(args[i+1]);
				}
				else if (para.equalsIgnoreCase("-userbranch")) {
					if (args.length>i+1)
						setUserbranch(args[i+1]);
				}
		  } //for
		}//args.length > 0
	} //readArguments
	
	/**
	 * @param _opendate
	 */
	public void setOpendate(String _opendate) {
		// Parsing is left to util.parseSQLDate; usage lists yyyyMMdd, dd/MM/yyyy, yyyy/MM/dd and
		// yyyy-MM-dd as the forms to pass.
		opendate = util.parseSQLDate(_opendate);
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
	 * @param string
	 */
	public void setUserbranch(String string) {
	    userbranch = string;
	}

	/**
	 * @param string
	 */
	public void setUserid(String string) {
	    userid = string;
	}


	/**
	 * Printed only when main gets no arguments; -userid and -userbranch appear with empty
	 * descriptions.
	 */
	public static void usage() {
		System.out.println("USAGE: "+BIOP003.class);
		System.out.println("\t-c\tcommit work when program error [ 0=rollblack ,1=comit]");
		System.out.println("\t-date\tdate (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-ms\tmain section or private section");
		System.out.println("\t-cs\tcenter section");
		System.out.println("\t-gs\tglobal section");
		
		System.out.println("\t-run\tvalidate running (true/false)");
		System.out.println("\t-skip\tskip date");
		System.out.println("\t-begin\tbeginning date (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-shift\tshift begin date");
		System.out.println("\t-userid \t");
		System.out.println("\t-userbranch\t");
		System.out.println("\t-s \tsharcode");
		System.out.println("\t-d2 \topendate (yyyyMMdd | dd/MM/yyyy | yyyy/MM/dd| yyyy-MM-dd)");
	}
	
}
