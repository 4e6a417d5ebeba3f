#!/usr/bin/env bash
# MariaDB (Debian's packages) stands for the MySQL server of the database classes.
# Installs it if missing, starts it on this machine, and creates the user that
# ~/.solvenor/mysql.ini names (host<TAB>..., user<TAB>..., pass<TAB>...); a default
# mysql.ini (localhost, solvenor, solvenor) is written first when there is none.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive

if ! command -v mysqld_safe >/dev/null 2>&1; then
  apt-get update -qq
  apt-get install -y -qq mariadb-server >/dev/null
fi

ini="$HOME/.solvenor/mysql.ini"
if [ ! -f "$ini" ]; then
  mkdir -p "$HOME/.solvenor"
  printf 'host\tlocalhost\nuser\tsolvenor\npass\tsolvenor\n' > "$ini"
fi
field() { awk -F'\t' -v k="$1" '$1==k {print $2; exit}' "$ini" | tr -d '\r'; }
user="$(field user)"
pass="$(field pass)"

if ! mysqladmin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  service mariadb start >/dev/null 2>&1 || (nohup mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 1 60); do
    mysqladmin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
fi
mysqladmin ping --silent >/dev/null

# the user may create databases (wos, semmedver24, comets, consyn, solvenor_events) and
# needs FILE for the INTO OUTFILE exports of DatabaseView
q_user="${user//\'/\'\'}"
q_pass="${pass//\'/\'\'}"
for h in localhost 127.0.0.1 ::1; do
  mysql -uroot <<SQL
CREATE USER IF NOT EXISTS '$q_user'@'$h' IDENTIFIED BY '$q_pass';
ALTER USER '$q_user'@'$h' IDENTIFIED BY '$q_pass';
GRANT ALL PRIVILEGES ON *.* TO '$q_user'@'$h';
SQL
done
mysql -uroot -e 'FLUSH PRIVILEGES'
echo "MariaDB is running; user '$user' from $ini is ready."
