#!/usr/bin/env bash
# Starts the game (AppActivity) under Robolectric with the backend replacement and runs each argument as a step;
# see start/org/cocos2dx/javascript/Start.java.
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" org.cocos2dx.javascript.Start "$@"
