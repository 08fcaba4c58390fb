#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes on the
class path (target/classes), makes their res/ readable for Debian's aapt v1, runs aapt over the app's res/ and
theirs (R for the app and each library package, target/resources.ap_ for Robolectric), copies src/main/java less
the left-out files to target/src-main, and writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
excluded = set(p.strip() for p in (sys.argv[2] if len(sys.argv) > 2 else '').replace('\n', ',').split(',') if p.strip())
target = os.path.join(base, 'target')
unpacked = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def fix_res(res):
    for d in glob.glob(os.path.join(res, '*')):
        m = re.search(r'-v(\d+)', os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        folder = os.path.basename(os.path.dirname(path))
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = rewrite_values(text) if folder.startswith('values') else re.sub(r'"@id/', '"@+id/', text)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


packages, res_dirs = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    if not os.path.exists(os.path.join(out, '.done')):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        if os.path.isdir(os.path.join(out, 'res')):
            fix_res(os.path.join(out, 'res'))
        open(os.path.join(out, '.done'), 'w').close()
    res = os.path.join(out, 'res')
    rtxt = os.path.join(out, 'R.txt')
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    # The pre-androidx support AARs are there for their classes; their res/ repeats androidx's.
    if os.path.isdir(res) and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and not package.startswith('android.support'):
        res_dirs.append(res)
        packages.append(package)

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-I', '/usr/share/android-framework-res/framework-res.apk',
       '-S', os.path.join(base, 'src/main/res')]
for res in res_dirs:
    cmd += ['-S', res]
if os.path.isdir(os.path.join(base, 'src/main/assets')):
    cmd += ['-A', os.path.join(base, 'src/main/assets')]
cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)

src = os.path.join(base, 'src/main/java')
dst = os.path.join(target, 'src-main')
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel not in excluded:
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, name), os.path.join(dst, rel))

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brareto.wellmarket\n'
            % (os.path.join(base, 'src/main/AndroidManifest.xml'), os.path.join(target, 'resources.ap_')))
