set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes
S=""; P=""
for a in $T/aar/*.aar; do
  n=${a%.aar}; [ -d $n ] || unzip -q -o $a -d $n
  case $(basename $a) in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f $n/classes.jar ] && { unzip -q -o $n/classes.jar -x "META-INF/*" -d $out || [ $? = 11 ]; }
  if [ -d $n/res ] && [ -n "$(ls -A $n/res)" ]; then S="$S -S $n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/classes/resources.ap_ --extra-packages ${P#:}
