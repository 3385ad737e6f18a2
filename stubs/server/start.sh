#!/bin/bash
# Starts the backend replacement (stubs/server) on 127.0.0.1: https 8443 and 443, socket.io https 8000.
# Makes the TLS key pair and trust store under target/tls if missing, builds the jar if needed,
# logs to target/server.log (security codes appear there as "SECURITY CODE <phone> <code>").
# Extra JVM options (e.g. -Dmall.seed=FILE for another seed) may come in $MALL_SERVER_OPTS.
set -e
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
SRV="$ROOT/stubs/server"
TLS="$ROOT/target/tls"
LOG="$ROOT/target/server.log"
PIDF="$ROOT/target/server.pid"
JAR="$SRV/target/mall-server.jar"
mkdir -p "$TLS"
if [ ! -f "$TLS/server.p12" ] || [ ! -f "$TLS/trust.p12" ]; then
  rm -f "$TLS/server.p12" "$TLS/trust.p12" "$TLS/server.crt"
  keytool -genkeypair -alias mall -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.mall.example" \
    -ext SAN=dns:api.mall.example,dns:api.shop.example,dns:api.mall-app.example,dns:mall-1250000000.cossh.myqcloud.com,dns:mall-1250000000.picsh.myqcloud.com,dns:localhost \
    -storetype PKCS12 -keystore "$TLS/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias mall -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -rfc -file "$TLS/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias mall -file "$TLS/server.crt" -storetype PKCS12 -keystore "$TLS/trust.p12" -storepass changeit >/dev/null 2>&1
fi
if [ ! -f "$JAR" ] || [ -n "$(find "$SRV/src" "$SRV/pom.xml" -newer "$JAR" 2>/dev/null | head -1)" ]; then
  mvn -B -q -f "$SRV/pom.xml" package
fi
if [ -f "$PIDF" ] && kill -0 "$(cat "$PIDF")" 2>/dev/null; then
  echo "mall server already running (pid $(cat "$PIDF"))"
  exit 0
fi
nohup java -Djava.awt.headless=true $MALL_SERVER_OPTS -Dmall.keystore="$TLS/server.p12" -Dmall.storepass=changeit -jar "$JAR" >"$LOG" 2>&1 &
echo $! >"$PIDF"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for i in $(seq 1 120); do
  if up 8443 && up 443 && up 8000; then echo "mall server up (pid $(cat "$PIDF")), log $LOG"; exit 0; fi
  if ! kill -0 "$(cat "$PIDF")" 2>/dev/null; then echo "mall server exited, see $LOG" >&2; cat "$LOG" >&2; exit 1; fi
  sleep 0.5
done
echo "mall server did not come up in 60 s, see $LOG" >&2
exit 1
