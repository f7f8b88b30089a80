#!/bin/bash
# Puts the androidx AARs' classes on the class paths and links src/main/res with their resources
# by Debian's aapt into target/res.apk and the R classes.
set -e
cd target
rm -rf aarx r; mkdir -p aarx r
res=(-S ../src/main/res) pkgs=
for aar in aar/*/*.aar; do
  d=aarx/$(basename $aar .aar)
  unzip -qo $aar -d $d
  out=classes; [[ $aar == aar/test/* ]] && out=test-classes
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
# aapt v1 knows no <id> tag
grep -rlZ '<id ' aarx/*/res | xargs -0r sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g'
aapt package -f --auto-add-overlay --extra-packages ${pkgs#:} --custom-package com.example.planyougainsDPO \
  -M ../src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -F res.apk -m -J r
javac -d classes $(find r -name R.java)
