-- The IPO tables and reference tables, with the columns that the programs name, for PostgreSQL,
-- which stands in for the Informix database the code was written for. Plain tables, no keys but
-- trn's: one counter a date and topic, so two first calls of Utility.getMaxSeqno_* can't both insert.
-- A log table (l<table>) holds its table's columns and those that DBLog writes.

-- Informix's TO_CHAR(date) with no format (BIOP001S.queryTipos) gives yyyy-MM-dd here.
create function to_char(date) returns text as $$ select to_char($1, 'YYYY-MM-DD') $$ language sql immutable;

create table tipos (
	sharecode varchar(15), longname varchar(100), opendate date, closedate date, closeworkdate date,
	refunddate date, price numeric, realprice numeric, totalunit numeric, totalbrokerunit numeric,
	totalfunit numeric, totalfbrokerunit numeric, minimumunit numeric, maximumunit numeric,
	multiplier numeric, postdate date, authuserid varchar(10)
);
create table ltipos (like tipos, logeditdate date, logseqno integer, logedittime timestamp,
	logprog varchar(10), logaction varchar(1), loguserid varchar(10), loguserbranch varchar(10));

-- the orders
create table tipo (
	brokerid varchar(10), orderno varchar(15), reserveno varchar(15), sharecode varchar(15), opendate date,
	settleunit numeric, orderstatus varchar(1), nationcode varchar(3), ttitle varchar(30), tname varchar(60),
	tsurname varchar(60), chgpaytype varchar(2), chgbankcode varchar(3), chgbankbranchcode varchar(4),
	chgbankaccno varchar(20), chgbankcheqcode varchar(3), editdate date, edittime time(0)
);

-- payments (jipoap) and receipts (jipoar)
create table jipoap (
	brokerid varchar(10), reserveno varchar(15), orderno varchar(15), sharecode varchar(15), opendate date,
	seqno integer, paydate date, transtype varchar(1), paytype varchar(2), bankcode varchar(3),
	bankbranchcode varchar(4), bankaccno varchar(20), cheqno varchar(15), amt numeric, useamt numeric,
	effdate date, printdate date, clearbankcode varchar(3), userid varchar(10), userbranch varchar(10),
	editdate date, edittime time(0), source varchar(10)
);
create table ljipoap (like jipoap, logeditdate date, logseqno integer, logedittime timestamp,
	logprog varchar(10), logaction varchar(1), loguserid varchar(10), loguserbranch varchar(10));
create table jipoar (like jipoap);

create table tcustallot (
	sharecode varchar(15), opendate date, reserveno varchar(15), settleunit numeric, allotunit numeric,
	postdate date
);

-- company settings and counters
create table tcomp (compid varchar(10), systemdate date);
create table tcomp2 (category varchar(20), colname varchar(30), colval varchar(100), effdate date);
create table trn (trndate date, trntopic varchar(40), trnno integer, primary key (trndate, trntopic));

-- opening checks
create table tipobl (
	sharecode varchar(15), opendate date, titlename varchar(30), firstname varchar(60), lastname varchar(60),
	cardid varchar(20)
);
create table tipo_tct (cardid varchar(20));
create table tcust (custcode varchar(15), cardid varchar(20), mktid varchar(10));
create table tacc (account varchar(15), custcode varchar(15), custacct varchar(15), branch varchar(10));
create table taccstatus (account varchar(15), mktid varchar(10));
create table tuser (userid varchar(10), userbranch varchar(10), usertname varchar(60), teamid varchar(10));
create table tct (custcode varchar(15), personcode varchar(2), bankcheqcode varchar(3));

-- reference tables
create table tbank (bankcode varchar(3), banktname varchar(60));
create table tbankbranch (
	bankcode varchar(3), bankbranchcode varchar(4), bankbranchtname varchar(60), bankcheqcode varchar(3)
);
create table tcostcenter (costcenter varchar(10), centertname varchar(60));
create table tcty (ctycode varchar(3), ctytname varchar(60));
create table tlc (loccode varchar(3), location varchar(10), loctname varchar(60));
create table tnat (nationcode varchar(3), nationtname varchar(60));
create table toc (occpcode varchar(3), occptname varchar(60));
create table tpt (personcode varchar(2), persontname varchar(60));
create table tpy (paytype varchar(2), subtype varchar(1), description varchar(60));
create table tsdm (sdcsubmember varchar(10), tname varchar(60));
create table ttc (titlecode varchar(3), titletname varchar(30));
create table tteam (teamid varchar(10), teamtname varchar(60));
create table tzc (zipcode varchar(5), ziptname varchar(60));

-- run records and share types
create table jcps (progrun varchar(10), progrundate date, startruntime time(0), endruntime time(0), completeflag varchar(1));
create table tpre (program varchar(10), preprog varchar(100));
create table tst (sharecode varchar(15), shareid varchar(10));
create table tmst (shareid varchar(10), sharetype varchar(2), xchgmkt varchar(5));
create table jcdd (cdreftype varchar(2), cdrefdate date, cdrefno varchar(5), sharecode varchar(15));
