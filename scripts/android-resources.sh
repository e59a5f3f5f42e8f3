#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
# Unpacks the AARs that copy-dependencies put in target/aars, makes their aapt2-style res/ readable
# by Debian's aapt (v1), links them with the app's res/ into target/resources.ap_ and R.java, writes
# an R class for each library package, unpacks the AARs' classes onto the class paths and writes
# Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
app=com.dramevik.wallpapers
rm -rf $t/aar $t/generated-sources/aapt
mkdir -p $t/aar $t/generated-sources/aapt $t/classes $t/test-classes/com/android/tools

unpack() { # aar, classes dir
  local d=$t/aar/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0ne \
      'while (/<macro name="([^"]*)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' > "$d/macros.tsv"
    find "$d/res" -name '*.xml' -print0 | MACROS="$d/macros.tsv" xargs -0 -r perl -0pi -e '
      BEGIN { local $/ = "\n"; open my $f, "<", $ENV{MACROS}; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<id name="([^"]*)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
      s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
      s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g;
      s/(<declare-styleable.*?<\/declare-styleable>)/my $x = $1; $x =~ s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g; $x =~ s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g; $x/gse;
      s/\@macro\/([A-Za-z0-9_]+)/$m{$1}/g; s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;'
    find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
  fi
}

for a in $t/aars/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aars/test/*.aar; do
  [ -f $t/aars/main/$(basename "$a") ] || unpack "$a" $t/test-classes
done

res=(-S src/main/res)
pkgs=()
for d in $(ls -d $t/aar/*/ | sort); do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && [ -n "$p" ]; then pkgs+=("$p"); fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/aapt -F $t/resources.ap_

r=$t/generated-sources/aapt/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$r"
types=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  dir=$t/generated-sources/aapt/${p//.//}
  mkdir -p "$dir"
  {
    echo "package $p;"
    echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends $app.R.$ty {}"; done
    echo "}"
  } > "$dir/R.java"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=$app
EOF
