#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (compile) and target/test-aars (test),
# puts their classes on the classpaths, and makes R and the resource APK with Debian's aapt.
# $1: framework-res.apk
set -e
unpack() {
    for aar in target/$1/*.aar; do
        dir=${aar%.aar}
        mkdir -p $dir
        (cd $dir && jar xf ../$(basename $aar))
        for jar in $dir/classes.jar $dir/libs/*.jar; do
            if [ -f $jar ]; then (cd $2 && jar xf ../../$jar); fi
        done
    done
}
mkdir -p target/classes target/test-classes target/generated-sources/r
unpack aars target/classes
if [ -d target/test-aars ]; then unpack test-aars target/test-classes; fi

res=; packages=com.sytelix.mainmma
for dir in target/aars/*/; do
    if [ -n "$(ls -A $dir/res 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I $1 --extra-packages $packages -J target/generated-sources/r -F target/resources.ap_
