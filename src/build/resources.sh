#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes, and aapt makes R for the app and for each aar that carries resources, with the
# resource package that Robolectric loads (target/app.ap_).
set -euo pipefail
cd "$(dirname "$0")/../.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$OLDPWD/$dir/classes.jar")
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
