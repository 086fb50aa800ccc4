#!/bin/bash
# Starts the stand-in server (stubs/server.py, not the maker's servers) on port 443 in the
# background, for the tests and local runs; `stubs/start.sh stop` ends it. One per machine: makes,
# in $STAND_IN_DIR (default /tmp/wordmix-stand-in, the pom's stand-in.dir), the built dictionaries,
# a self-signed certificate for cdn.example and customwords.example, a truststore holding it and a
# hosts file mapping those names to this machine; the pom's surefire argLine hands both to the JVM.
set -e
cd "$(dirname "$0")"
R=${STAND_IN_DIR:-/tmp/wordmix-stand-in}
mkdir -p $R
running() { [ -f $R/pid ] && kill -0 "$(cat $R/pid)" 2>/dev/null; }
if [ "${1:-}" = stop ]; then
  if running; then kill "$(cat $R/pid)"; fi
  rm -f $R/pid
  exit 0
fi
running && exit 0
if [ ! -f /usr/share/dict/ngerman ] || [ ! -f /usr/share/dict/american-english ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q wamerican wngerman
fi
# made once: a JVM that already trusts it keeps working across a restart
if [ ! -f $R/truststore.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=cdn.example \
    -addext "subjectAltName=DNS:cdn.example,DNS:customwords.example" \
    -keyout $R/key.pem -out $R/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file $R/cert.pem -keystore $R/truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
echo "127.0.0.1 localhost $HOSTNAME cdn.example customwords.example" > $R/hosts
nohup "$(command -v /usr/bin/python3 || command -v python3)" server.py $R $R/cert.pem $R/key.pem > $R/server.log 2>&1 &
echo $! > $R/pid
for _ in $(seq 200); do
  grep -q serving $R/server.log && exit 0
  running || break
  sleep 0.3
done
cat $R/server.log
exit 1
