#!/usr/bin/env bash
# Starts the local HTTPS stand-in (stubs/server.py) for the app's outside services:
# the backend gift-app.example, the AI gateway toolkit.rork.com and the analytics host
# us.aptabase.com, all on 127.0.0.1:443. Run from the project root: bash stubs/start.sh
# Generates into stubs/.run/ (once): a self-signed certificate for those three names,
# a PKCS12 trust store (password changeit) and a hosts file, for the JVM flags
#   -Djdk.net.hosts.file=stubs/.run/hosts
#   -Djavax.net.ssl.trustStore=stubs/.run/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail

RUN=stubs/.run
PORT=443
NAMES="gift-app.example toolkit.rork.com us.aptabase.com"
SAN="DNS:gift-app.example,DNS:toolkit.rork.com,DNS:us.aptabase.com"

[ -f stubs/server.py ] || { echo "start.sh: run me from the project root" >&2; exit 1; }
mkdir -p "$RUN"

# --- certificate, key and trust store (made once) ---
if [ ! -f "$RUN/cert.pem" ] || [ ! -f "$RUN/key.pem" ] || [ ! -f "$RUN/truststore.p12" ]; then
    rm -f "$RUN/cert.pem" "$RUN/key.pem" "$RUN/truststore.p12"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 \
        -keyout "$RUN/key.pem" -out "$RUN/cert.pem" \
        -subj "/CN=gift-app.example" -addext "subjectAltName=$SAN" 2>/dev/null
    keytool -importcert -noprompt -alias giftstub -file "$RUN/cert.pem" \
        -storetype PKCS12 -keystore "$RUN/truststore.p12" -storepass changeit >/dev/null
fi

echo "127.0.0.1 $NAMES" > "$RUN/hosts"

# --- stop an earlier server started by this script ---
if [ -f "$RUN/server.pid" ]; then
    old=$(cat "$RUN/server.pid")
    if [ -n "$old" ] && kill -0 "$old" 2>/dev/null; then
        kill "$old" 2>/dev/null || true
        for _ in $(seq 1 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$RUN/server.pid"
fi

# --- start ---
launcher=""
command -v setsid >/dev/null 2>&1 && launcher=setsid
nohup $launcher python3 -u stubs/server.py --port "$PORT" --cert "$RUN/cert.pem" --key "$RUN/key.pem" \
    --release target/stub-release.json > "$RUN/server.log" 2>&1 < /dev/null &
pid=$!
echo "$pid" > "$RUN/server.pid"

# --- wait (about 20 s) until it answers /health over TLS with the stub certificate ---
for _ in $(seq 1 40); do
    if ! kill -0 "$pid" 2>/dev/null; then
        echo "start.sh: stub server exited; log follows:" >&2
        cat "$RUN/server.log" >&2
        exit 1
    fi
    if python3 -c '
import socket, ssl, sys
ctx = ssl.create_default_context(cafile=sys.argv[1])
with socket.create_connection(("127.0.0.1", int(sys.argv[2])), timeout=2) as raw:
    with ctx.wrap_socket(raw, server_hostname="gift-app.example") as s:
        s.sendall(b"GET /health HTTP/1.0\r\nHost: gift-app.example\r\n\r\n")
        sys.exit(0 if b" 200 " in s.recv(200) else 1)
' "$RUN/cert.pem" "$PORT" 2>/dev/null; then
        echo "stub server running (pid $pid) on https://127.0.0.1:$PORT for $NAMES"
        echo "  hosts file:  $RUN/hosts"
        echo "  trust store: $RUN/truststore.p12 (PKCS12, password changeit)"
        echo "  log:         $RUN/server.log"
        exit 0
    fi
    sleep 0.5
done
echo "start.sh: stub server did not answer on port $PORT within 20 s; log follows:" >&2
cat "$RUN/server.log" >&2
exit 1
