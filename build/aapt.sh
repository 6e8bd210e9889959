#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied (their
# classes into the class output, their res/ for aapt), then links the app's resources with
# Debian's aapt into R.java (for the app and every library package) and a resource apk, and writes
# the test config that tells Robolectric where the manifest and the apk are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar" "$out/test-classes/com/android/tools"
res=(-S "$out/res")
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' 2> /dev/null
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# JZVideoPlayer was built against the old support library: point its references at AndroidX, as
# Android's jetifier does (the class names have the same length).
LC_ALL=C sed -i 's#android/support/v7/#androidx/appcompat/#g' "$out"/classes/cn/jzvd/*.class
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

link() {
    rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
        --extra-packages "$extra" -J "$out/generated-sources/r" "${res[@]}" -F "$out/app.apk"
}

# aapt numbers attributes in the order it meets them and orders each styleable by those numbers;
# the views read their styleables by index in alphabetical order of attribute name, so a second
# pass pins the app's own attribute ids in that order.
rm -rf "$out/res" && cp -r "$root/src/main/res" "$out/res"
link
r=$out/generated-sources/r/hu/drabezo/learntopark/R.java
names=$(grep -ho '<attr name="[^"]*" format' "$root"/src/main/res/values/attrs.xml | cut -d'"' -f2 | LC_ALL=C sort -u)
ids=$(for n in $names; do sed -n "s/.* int $n=\(0x7f01[0-9a-f]*\);/\1/p" "$r"; done | sort)
{
    echo '<resources>'
    paste -d' ' <(echo "$names") <(echo "$ids") | while read -r n id; do
        echo "    <public type=\"attr\" name=\"$n\" id=\"$id\" />"
    done
    echo '</resources>'
} > "$out/res/values/public.xml"
link

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/app.apk
android_custom_package=hu.drabezo.learntopark
PROPS
