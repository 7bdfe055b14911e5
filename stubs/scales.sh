#!/bin/bash
# Stand-in for the networked scales (the real ones are devices and are not rebuilt here).
#   bash stubs/scales.sh start N   starts scales 1..N (idempotent)
#   bash stubs/scales.sh stop      stops every scale started here
# Scale k listens on 127.0.0.(k+1): a PostgreSQL 15 cluster on port 5432 with database "cuora"
# (stubs/cuora.sql), user db_user with the password ConfigSynchronizer uses, and a UDP responder
# (stubs/scale_responder.py) on port 8888 answering as number k, name "Balanza k".
# Data, logs and the responder's udp.log live in /tmp/cuora-scales/<ip>/. Run as root.
set -e

PGBIN=/usr/lib/postgresql/15/bin
BASE=/tmp/cuora-scales
HERE="$(cd "$(dirname "$0")" && pwd)"
DB_PASSWORD='<DB_PASSWORD>'

mkdir -p "$BASE"
chmod 755 "$BASE"

as_pg() { runuser -u postgres -- "$@"; }

start_scale() {
    local k=$1 ip="127.0.0.$(($1 + 1))"
    local dir="$BASE/$ip"
    mkdir -p "$dir/sock"
    chown postgres:postgres "$dir" "$dir/sock"

    if [ ! -f "$dir/data/PG_VERSION" ]; then
        as_pg "$PGBIN/initdb" -D "$dir/data" -U postgres --auth-local=trust --auth-host=md5 \
            -E UTF8 --locale=C.UTF-8 >"$dir/initdb.log"
        echo "host all all 127.0.0.0/8 md5" >"$dir/data/pg_hba.conf"
        echo "local all all trust" >>"$dir/data/pg_hba.conf"
        chown postgres:postgres "$dir/data/pg_hba.conf"
    fi

    if ! as_pg "$PGBIN/pg_ctl" -D "$dir/data" status >/dev/null 2>&1; then
        as_pg "$PGBIN/pg_ctl" -D "$dir/data" -l "$dir/postgres.log" -w -t 60 \
            -o "-c listen_addresses=$ip -p 5432 -c unix_socket_directories=$dir/sock -c password_encryption=md5" \
            start >/dev/null
    fi

    if [ -z "$(as_pg psql -h "$dir/sock" -U postgres -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname='cuora'")" ]; then
        as_pg psql -q -h "$dir/sock" -U postgres -d postgres \
            -c "CREATE ROLE db_user LOGIN PASSWORD '$DB_PASSWORD'" \
            -c "CREATE DATABASE cuora OWNER db_user" >/dev/null
    fi
    # Re-run on every start so tables added to cuora.sql reach running stand-ins too.
    as_pg psql -q -v ON_ERROR_STOP=1 -h "$dir/sock" -U db_user -d cuora -f "$HERE/cuora.sql" \
        >/dev/null 2>"$dir/schema.log" || { cat "$dir/schema.log" >&2; exit 1; }

    # A stale pid file (machine restarted, pid reused) does not count as a running responder.
    if ! grep -qs scale_responder "/proc/$(cat "$dir/responder.pid" 2>/dev/null)/cmdline"; then
        setsid python3 "$HERE/scale_responder.py" "$ip" "$k" "Balanza $k" \
            >"$dir/responder.log" 2>&1 </dev/null &
        echo $! >"$dir/responder.pid"
    fi
    echo "Balanza $k: $ip"
}

stop_all() {
    local dir
    for dir in "$BASE"/127.0.0.*; do
        [ -d "$dir" ] || continue
        if [ -f "$dir/responder.pid" ]; then
            kill "$(cat "$dir/responder.pid")" 2>/dev/null || true
            rm -f "$dir/responder.pid"
        fi
        if [ -f "$dir/data/PG_VERSION" ]; then
            as_pg "$PGBIN/pg_ctl" -D "$dir/data" -m fast -w stop >/dev/null 2>&1 || true
        fi
    done
}

case "$1" in
    start)
        n=${2:-3}
        for k in $(seq 1 "$n"); do
            start_scale "$k"
        done
        ;;
    stop)
        stop_all
        ;;
    *)
        echo "usage: $0 start N | stop" >&2
        exit 2
        ;;
esac
