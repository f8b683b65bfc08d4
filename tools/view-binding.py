#!/usr/bin/env python3
"""View binding classes, as the Android Gradle plugin's viewBinding makes them, for the layouts
that the sources import as <manifest package>.databinding.<Name>Binding.

usage: view-binding.py <basedir> <generated sources dir> <R package>
A layout foo_bar.xml gives FooBarBinding with a field per view that has an id (foo_bar_tv ->
fooBarTv, typed as the view's class; an <include> with an id gets the included layout's binding),
getRoot(), inflate(inflater), inflate(inflater, parent, attachToParent) and bind(rootView).
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
VIEW_PACKAGE = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(name, upper):
    parts = [p for p in name.split('_') if p]
    text = ''.join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_class(tag):
    if '.' in tag:
        return tag
    return VIEW_PACKAGE.get(tag, 'android.widget') + '.' + tag


def main(base, out, rpkg):
    src = os.path.join(base, 'src', 'main', 'java')
    manifest = open(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), encoding='utf-8').read()
    pkg = re.search(r'package="([^"]+)"', manifest).group(1) + '.databinding'
    wanted = set()
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith(('.java', '.kt')):
                text = open(os.path.join(root, f), encoding='utf-8', errors='ignore').read()
                wanted.update(re.findall(re.escape(pkg) + r'\.(\w+)Binding\b', text))
    layouts = os.path.join(base, 'src', 'main', 'res', 'layout')
    names = {camel(f[:-4], True): f[:-4] for f in os.listdir(layouts) if f.endswith('.xml')} if os.path.isdir(layouts) else {}
    target = os.path.join(out, *pkg.split('.'))
    done = set()

    def generate(cls):
        if cls in done or cls not in names:
            return
        done.add(cls)
        layout = names[cls]
        tree = ET.parse(os.path.join(layouts, layout + '.xml')).getroot()
        merge = tree.tag == 'merge'
        root_type = 'android.view.View' if merge else view_class(tree.tag)
        fields = []
        seen = set()
        for el in tree.iter():
            ident = el.get(ANDROID + 'id')
            if not ident or '/' not in ident:
                continue
            name = ident.split('/', 1)[1]
            if name in seen or el.tag in ('fragment', 'requestFocus'):
                continue
            seen.add(name)
            if el.tag == 'include':
                inc = el.get('layout', '').split('/')[-1]
                inc_cls = camel(inc, True)
                if inc_cls not in names:
                    continue
                generate(inc_cls)
                fields.append((inc_cls + 'Binding', camel(name, False), name, True))
            else:
                fields.append((view_class(el.tag), camel(name, False), name, False))
        lines = ['package %s;' % pkg, '',
                 '// made by tools/view-binding.py from res/layout/%s.xml' % layout,
                 'public final class %sBinding {' % cls,
                 '    private final %s rootView;' % root_type]
        for typ, field, _, _ in fields:
            lines.append('    public final %s %s;' % (typ, field))
        params = ', '.join(['%s rootView' % root_type] + ['%s %s' % (t, f) for t, f, _, _ in fields])
        lines += ['', '    private %sBinding(%s) {' % (cls, params), '        this.rootView = rootView;']
        lines += ['        this.%s = %s;' % (f, f) for _, f, _, _ in fields]
        lines += ['    }', '', '    public %s getRoot() {' % root_type, '        return rootView;', '    }', '']
        if not merge:
            lines += ['    public static %sBinding inflate(android.view.LayoutInflater inflater) {' % cls,
                      '        return inflate(inflater, null, false);', '    }', '',
                      '    public static %sBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {' % cls,
                      '        android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);' % (rpkg, layout),
                      '        if (attachToParent) {', '            parent.addView(root);', '        }',
                      '        return bind(root);', '    }', '']
        else:
            lines += ['    public static %sBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {' % cls,
                      '        inflater.inflate(%s.R.layout.%s, parent);' % (rpkg, layout),
                      '        return bind(parent);', '    }', '']
        lines.append('    public static %sBinding bind(android.view.View rootView) {' % cls)
        for typ, field, name, include in fields:
            lines.append('        android.view.View %sView = rootView.findViewById(%s.R.id.%s);' % (field, rpkg, name))
            lines.append('        if (%sView == null) {' % field)
            lines.append('            throw new NullPointerException("Missing required view with ID: %s");' % name)
            lines.append('        }')
            if include:
                lines.append('        %s %s = %s.bind(%sView);' % (typ, field, typ, field))
            else:
                lines.append('        %s %s = (%s) %sView;' % (typ, field, typ, field))
        args = ', '.join(['(%s) rootView' % root_type] + [f for _, f, _, _ in fields])
        lines += ['        return new %sBinding(%s);' % (cls, args), '    }', '}', '']
        os.makedirs(target, exist_ok=True)
        with open(os.path.join(target, cls + 'Binding.java'), 'w', encoding='utf-8') as fh:
            fh.write('\n'.join(lines))

    for cls in sorted(wanted):
        generate(cls)


if __name__ == '__main__':
    main(*sys.argv[1:4])
