#!/usr/bin/env bash
# Run by Maven in generate-sources: aapt makes R.java and the resource package that Robolectric
# reads, then the classes of each AAR dependency are unpacked onto the class paths.
set -euo pipefail
framework_res="$1"
mkdir -p target/generated-sources/r target/classes target/test-classes
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    -I "$framework_res" -J target/generated-sources/r -F target/resources.ap_
unpack() {
    local from="$1" into="$2"
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        local tmp
        tmp=$(mktemp -d)
        unzip -q -o "$aar" classes.jar -d "$tmp"
        (cd "$into" && unzip -q -o "$tmp/classes.jar")
        rm -rf "$tmp"
    done
}
unpack target/aar/main target/classes
unpack target/aar/test target/test-classes
