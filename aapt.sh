#!/bin/bash
# Called by Maven: unpacks each AAR that it copied to target/aar, puts its classes in
# target/classes, then links the app's resources with every AAR's into R sources and the
# resource apk that Robolectric reads.
set -e
cd target
mkdir -p classes generated-sources/r
res=() pkgs=()
for a in aar/*.aar; do
    d=${a%.aar}
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        # aapt wants <item type="id"> where some AARs write <id>.
        sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values/values.xml 2>/dev/null || true
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
