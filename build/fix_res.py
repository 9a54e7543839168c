# Copies the AARs' and the app's res folders into a form Debian's aapt (v1) reads: ids declared as
# items, material's macros expanded, constraintlayout's framework attrs without formats and
# repeats, fraction dimens as items, @id/ references as @+id/, res/navigation as res/xml.
import os, re, shutil, sys

aars, app_res, out = sys.argv[1:4]


def fix_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

    def styleable(m):
        seen, lines = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                a = re.sub(r'\s+format="[^"]*"', '', a)
            lines.append(a)
        return m.group(1) + '\n' + '\n'.join(lines) + '\n</declare-styleable>'
    return re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)


def copy(src, dst, macros, navigation_to_xml=False):
    for folder in sorted(os.listdir(src)):
        target = 'xml' if navigation_to_xml and folder == 'navigation' else folder
        for name in sorted(os.listdir(os.path.join(src, folder))):
            path = os.path.join(src, folder, name)
            os.makedirs(os.path.join(dst, target), exist_ok=True)
            if not name.endswith('.xml'):
                shutil.copy(path, os.path.join(dst, target, name))
                continue
            text = open(path, encoding='utf-8').read()
            if folder.startswith('values'):
                text = fix_values(re.sub(r'<macro\b[^>]*>.*?</macro>\s*', '', text, flags=re.S))
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
            if navigation_to_xml:
                text = text.replace('@navigation/', '@xml/')
            open(os.path.join(dst, target, name), 'w', encoding='utf-8').write(text)


libs = sorted(d for d in os.listdir(aars) if os.path.isdir(os.path.join(aars, d, 'res')))
macros = {}
for lib in libs:
    for root, _, files in os.walk(os.path.join(aars, lib, 'res')):
        for name in files:
            if name.endswith('.xml'):
                text = open(os.path.join(root, name), encoding='utf-8').read()
                for m in re.finditer(r'<macro\s+name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
for lib in libs:
    copy(os.path.join(aars, lib, 'res'), os.path.join(out, 'lib', lib), macros)
copy(app_res, os.path.join(out, 'app'), macros, navigation_to_xml=True)
