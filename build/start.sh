#!/usr/bin/env bash
# Starts the app as a user would, under Robolectric: builds it, brings up the server stand-in
# (stubs/server) with the certificate, hosts file and native library that stubs/server/setup.sh
# made, launches MainActivity through the manifest and prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q package -DskipTests
app=build/app/target
stubs=$app/stubs
classpath=$(cat $app/test-classpath.txt)
java -cp "$classpath" stubs/server/Server.java 443 $stubs/server.p12 stubs/server/data.json &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 2
RCLIB_DATA=stubs/server/data.json java -Drobolectric.usePreinstrumentedJars=false \
  -Djava.library.path=$stubs -Djdk.net.hosts.file=$stubs/hosts \
  -Djavax.net.ssl.trustStore=$stubs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "$app/test-classes:$app/classes:$classpath" com.norvalia.crc.Launcher 2>&1 | grep -v '^\[Robolectric\] WARN'
