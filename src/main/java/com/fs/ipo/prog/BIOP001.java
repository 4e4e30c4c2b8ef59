/*
 * Serves as the command-line and framework entry for an IPO post whose work is done by the
 * BIOP001S poster that getPoster returns. This class only holds the user id and branch, read from
 * -userid and -userbranch and exposed through getters. main runs mainpost when arguments are given
 * and prints usage otherwise.
 */
package com.fs.ipo.prog;

import com.fs.dev.post.JPost;
import com.fs.dev.post.SubPostTemplate;

import java.sql.SQLException;

public class BIOP001 extends JPost {

    /**
     * Defaults to getCurrentUser() when the instance is created, and -userid replaces it.
     */
    private String userid = getCurrentUser();
    /**
     * Stays empty until -userbranch or setUserbranch sets it.
     */
    private String userbranch = "";

    public BIOP001() {
         super("BIOP001");
         super.setSection("IPO");
         super.setCenterSection(null);
         super.setGlobalSection(null);
    }

    public String fetchVersion() {
        return super.fetchVersion() + BIOP001.class + "=$Revision$\n";
    }

    public String getInformation() {
        return "Main post of BIOP001";
    }

    public SubPostTemplate getPoster() {
        // Each call returns a new poster instance.
        return new BIOP001S();

    }
    public String getUserbranch () {
        return userbranch;
    }
    public String getUserid() {
        return userid;
    }

    public static void main(String[] args) {
        try {
            if(args.length > 0) {
                BIOP001 biop001 = new BIOP001();
                // Pooling is switched off before mainpost runs the program with these arguments.
                biop001.setConnectionPool(false);
                biop001.mainpost(args);
            } else {
                usage();
            }
        } catch (SQLException se) {
            se.printStackTrace(System.err);
            System.err.println("ERROR CODE : "+se.getErrorCode());
        } catch (Throwable e) {
            e.printStackTrace(System.err);
        }
    }

    public void readArguments(String args[]) throws Exception {
        super.readArguments(args);

        // A null array returns after the superclass has read it.
        if(args == null) return;
        if (args.length > 0) {
            int sz = args.length;
            for (int i = 0; i < sz; i++) {
                String para = args[i];

                // -userid = userid

                if (para.equalsIgnoreCase("-userid")) {
                    // A flag given last with no value leaves the field unchanged.
                    if (args.length > (i+1)) {
                        setUserid(args[i+1]);
                    }
                } else if (para.equalsIgnoreCase("-userbranch")) {
                    if (args.length > (i+1)) {
                        setUserbranch(args[i+1]);
                    }
                }
            }
        }
    }
    public void setUserbranch(String userbranch) {
        this.userbranch = userbranch;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    /**
     * The last two lines list the flags that this class's readArguments reads.
     */
    public static void usage() {
        System.out.println("USAGE: "+BIOP001.class);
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
    }

}
