#!/usr/bin/env bash
# Prepares the stand-ins (stubs/server, stubs/rclib) in <outdir>: a self-signed certificate for the
# app's host names (server.p12) and a truststore holding it (truststore.p12, password "changeit"),
# a hosts file mapping those names to 127.0.0.1 (for -Djdk.net.hosts.file), and the rclib stand-in
# librclibwrapper.so. Host names come from the code's fixed hosts and from data.json.
# Usage: stubs/server/setup.sh <outdir>
set -euo pipefail
out=${1:?usage: setup.sh <outdir>}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}

hosts="portal.example us.portal.example service.example api.service.example us1.service.example"
hosts+=" xmpp.api.service.example xmpp.us1.service.example"
for msp in $(grep -o '"msp_subdomain": *"[^"]*"' "$here/data.json" | sed 's/.*"\([^"]*\)"$/\1/' | sort -u); do
  for api in api.service.example us1.service.example; do hosts+=" $msp.$api $msp-msp.$api"; done
done
for domain in $(grep -o '"domain": *"[^"]*"' "$here/data.json" | sed 's/.*"\([^"]*\)"$/\1/' | sort -u); do
  hosts+=" $domain xmpp.${domain#*.}"
done
hosts=$(echo $hosts | tr ' ' '\n' | sort -u)

for h in $hosts; do echo "127.0.0.1 $h"; done > "$out/hosts"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1

if [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal.example \
    -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$out/server.crt" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$out/librclibwrapper.so" "$here/../rclib/rclibwrapper.c"
echo "stand-ins ready in $out"
