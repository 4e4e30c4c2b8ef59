/*
 * Sets up a command-line IPO allotment job: main creates the post with connection pooling off and
 * hands the arguments to mainpost, or prints usage when there are none. readArguments lets the
 * base class parse its shared options first, then picks out the share code (-s), open date (-d2)
 * and solution (-x), each taken from the argument that follows its flag. getPoster supplies a
 * BIOP002S, whose obtain copies these three values when handed a BIOP002.
 */
package com.fs.ipo.prog;

import com.fs.dev.post.JPost;
import com.fs.dev.post.SubPostTemplate;

import java.sql.Date;
import java.sql.SQLException;

public class BIOP002 extends JPost {
	
	/**
	 * Filled only by readArguments or the setters; each stays null when its flag is absent.
	 */
	private String sharecode = null;
	private Date opendate = null;
	private String solution = null;

	public BIOP002() {
		super("BIOP002");
		setSection("IPO");
		setCenterSection(null);
		setGlobalSection(null);
	}

	public String fetchVersion() {
		return super.fetchVersion()
				+ BIOP002.class +"=$Revision$\n";
	}
	
	public String getInformation() {
		return "Main post of BIOP002";
	}
	
	/**
	 * @return Returns the opendate.
	 */
	public Date getOpendate() {
		return opendate;
	}
	
	public SubPostTemplate getPoster() {
		return new BIOP002S();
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


	/**
	 * Both catch blocks only print to standard error, so main returns normally after a failure; a
	 * SQLException also prints its vendor error code.
	 */
	public static void main(String[] args) {
		try {
			if (args.length>0) {
				BIOP002 obj = new BIOP002();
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
		
		// The base options are read first; this loop then rescans the whole array, and flags it
		// does not know fall through the else chain untouched.
		super.readArguments(args);
		
		if (args==null)
			return;
		if (args.length>0) {
			int sz = args.length;
			for (int i=0;i<sz;++i) {
			  String para = args[i];
				if (para.equalsIgnoreCase("-s")) { //sharecode
					// A flag in last place has no value and is ignored; the value is also
					// rescanned as a possible flag on the next pass, and a repeated flag keeps its
					// later value.
					if (args.length>i+1)
						setSharecode(args[i+1]);
				}
				else if (para.equalsIgnoreCase("-d2")) { //opendate
					if (args.length>i+1)
						setOpendate(args[i+1]);
				}
				else if (para.equalsIgnoreCase("-x")) {
					// BIOP002S.post acts only on "r" (random) or "c" (card); any other string is
					// stored as given.
					if (args.length>i+1)
						setSolution(args[i+1]);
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
	 * @param _solution
	 */
	public void setSolution(String _solution) {
		solution = _solution;
	}


	public static void usage() {
		System.out.println("USAGE: "+BIOP002.class);
		System.out.println("\t-c\tcommit work when program error [ 0=rollblack ,1=comit]");
		System.out.println("\t-date\tdate (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-ms\tmain section or private section");
		System.out.println("\t-cs\tcenter section");
		System.out.println("\t-gs\tglobal section");
		
		System.out.println("\t-run\tvalidate running (true/false)");
		System.out.println("\t-skip\tskip date");
		System.out.println("\t-begin\tbeginning date (now=current,systemdate=tcomp.systemdate,yyyy-MM-dd)");
		System.out.println("\t-shift\tshift begin date");
		System.out.println("\t-s \tsharcode");
		System.out.println("\t-d2 \topendate (yyyyMMdd | dd/MM/yyyy | yyyy/MM/dd| yyyy-MM-dd)");
		System.out.println("\t-x \tsolution (r:random | c:card)");
	}
	
}
