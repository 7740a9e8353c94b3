#!/bin/sh
# Silent microphone stand-in: compiles the Java Sound mixer provider into silent-microphone.jar (not committed).
set -e
cd "$(dirname "$0")"
rm -rf classes && mkdir classes
javac --release 11 -d classes src/silentmic/*.java
cp -r src/META-INF classes/
jar cf silent-microphone.jar -C classes .
rm -rf classes
echo "built $(pwd)/silent-microphone.jar"
