#!/usr/bin/env bash
# Unpacks the .aar classes into target/classes, then makes R and the resource apk with Debian's aapt.
set -e
cd "$(dirname "$0")"
mkdir -p target/lib target/r
res=(-S src/main/res) packages=()
for aar in target/aar/*.aar; do
  lib=target/lib/$(basename "$aar" .aar)
  rm -rf "$lib" && unzip -qo "$aar" -d "$lib"
  unzip -qo "$lib/classes.jar" -d target/classes
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml"))
  [ -d "$lib/res" ] || continue
  rm -rf "$lib"/res/*-v3[0-9]
  sed -i 's/<id name=/<item type="id" name=/' "$lib"/res/values/*.xml 2>/dev/null || true
  res+=(-S "$lib/res")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -m -J target/r -F target/res.apk
javac -nowarn -d target/classes $(find target/r -name R.java)
