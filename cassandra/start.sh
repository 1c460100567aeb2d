#!/usr/bin/env bash
# Starts a single local Cassandra node (cassandra-all from Maven Central) on 127.0.0.1:9042 in the
# background and waits until it answers. Does nothing when the port already answers.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port_open() { (exec 3<>/dev/tcp/127.0.0.1/9042) 2>/dev/null; }
if port_open; then echo "Cassandra already answers on 127.0.0.1:9042"; exit 0; fi
mvn -B -q -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$here/target/classpath.txt"
data=${CASSANDRA_DATA:-/tmp/quaritra-cassandra}
mkdir -p "$data"
opens="java.base/java.lang java.base/java.lang.module java.base/java.lang.reflect java.base/java.io java.base/java.nio
 java.base/java.net java.base/java.math java.base/java.util java.base/java.util.concurrent java.base/java.util.concurrent.atomic
 java.base/jdk.internal.loader java.base/jdk.internal.ref java.base/jdk.internal.reflect java.base/jdk.internal.math
 java.base/jdk.internal.module java.base/jdk.internal.util.jar java.base/sun.nio.ch jdk.management/com.sun.management.internal"
exports="java.base/jdk.internal.misc java.base/jdk.internal.ref java.base/sun.nio.ch java.base/java.lang.ref jdk.unsupported/sun.misc
 java.management.rmi/com.sun.jmx.remote.internal.rmi java.rmi/sun.rmi.registry java.rmi/sun.rmi.server java.sql/java.sql"
flags=()
for m in $opens; do flags+=(--add-opens "$m=ALL-UNNAMED"); done
for m in $exports; do flags+=(--add-exports "$m=ALL-UNNAMED"); done
nohup java -Xms1g -Xmx1g -Djdk.attach.allowAttachSelf=true "${flags[@]}" \
	-Dcassandra.config="file://$here/cassandra.yaml" -Dcassandra.storagedir="$data" \
	-Dlogback.configurationFile="$here/logback.xml" -Dcassandra.skip_wait_for_gossip_to_settle=0 \
	-Dcassandra.jmx.local.port=7199 -cp "$(cat "$here/target/classpath.txt")" \
	org.apache.cassandra.service.CassandraDaemon > "$data/cassandra.log" 2>&1 &
for _ in $(seq 1 120); do
	if port_open; then echo "Cassandra started on 127.0.0.1:9042 (log: $data/cassandra.log)"; exit 0; fi
	sleep 1
done
echo "Cassandra did not start; see $data/cassandra.log" >&2
tail -n 50 "$data/cassandra.log" >&2
exit 1
