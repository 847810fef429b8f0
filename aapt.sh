#!/usr/bin/env bash
# Run by Maven at generate-sources: turns the game data tables (src/main/data/*.tsv) into a values
# folder, links the resources with aapt into R.java and target/resources.ap_, and unpacks the
# classes of androidx.test:monitor's AAR for the tests.
# A table's first row names each column's resource as type:prefix; each later row gives
# prefix+index (its first column) for every column.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-res/values target/generated-sources/r
{
	echo '<resources>'
	awk -F'\t' 'FNR==1{for(i=2;i<=NF;i++){split($i,h,":");t[i]=h[1];p[i]=h[2]};next}
		{for(i=2;i<=NF;i++) printf "<%s name=\"%s%s\">%s</%s>\n",t[i],p[i],$1,$i,t[i]}' src/main/data/*.tsv
	echo '</resources>'
} > target/generated-res/values/data.xml
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -F target/resources.ap_ -M src/main/AndroidManifest.xml \
	-S src/main/res -S target/generated-res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk
if [ -f target/aar/monitor.aar ]; then (cd target/aar && jar xf monitor.aar classes.jar); fi
