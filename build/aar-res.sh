#!/bin/sh
# Run by pom.xml (android-resources) in the directory of the unpacked AARs. Writes aapt.properties:
# aapt.aar.res, one -S per AAR res dir, linked after the app's; aapt.aar.packages, ":<package>" per
# AAR with a res dir, for --extra-packages, so each library's classes find their R.
# Debian's aapt links against the API 29 framework, which has no android:lStar (API 31) that
# androidx.core's ColorStateListItem styleable names; it is declared there as the local attr
# android_lStar, which gives the same R field (below API 31 no color sets android:lStar either);
# and the short form <id name="x"/>, which this aapt does not read, is written <item type="id">.
set -e
cd "$1"
res= pkgs=
for d in */res; do
    n=${d%/res}
    for v in "$d"/values*/*.xml; do
        [ -f "$v" ] || continue
        sed -i -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' \
            -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' "$v"
    done
    res="$res -S $PWD/$d"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -n 1)"
done
printf 'aapt.aar.res=%s\naapt.aar.packages=%s\n' "$res" "$pkgs" > aapt.properties
