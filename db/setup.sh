#!/bin/bash
# Installs PostgreSQL 15 (Debian's) where it is missing, starts it, and makes the role ipo with the
# databases ipodb (the settings' IPO_URL; made and loaded once) and ipotest (the tests'; made anew
# each time), loaded with db/schema.sql. Run as root.
set -e
export PGOPTIONS='-c client_min_messages=warning'
cd "$(dirname "$0")"
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql-15
fi
pg_lsclusters -h | grep -q '^15 main ' || pg_createcluster 15 main
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
until pg_isready -q -h localhost; do sleep 1; done

as_postgres() { runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 "$@"; }
as_postgres -c "do \$\$ begin if not exists (select from pg_roles where rolname = 'ipo') then create role ipo login password 'ipo'; end if; end \$\$"
as_postgres -c "drop database if exists ipotest" -c "create database ipotest owner ipo"
export PGPASSWORD=ipo
psql -q -v ON_ERROR_STOP=1 -h localhost -U ipo -d ipotest -f schema.sql
if [ -z "$(as_postgres -tAc "select 1 from pg_database where datname = 'ipodb'")" ]; then
	as_postgres -c "create database ipodb owner ipo"
	psql -q -v ON_ERROR_STOP=1 -h localhost -U ipo -d ipodb -f schema.sql
fi
