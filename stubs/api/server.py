# Stand-in for the cab company's PHP API (/API_ODBC/*.php), which can't be had here.
# It runs in its own process: https on port 443 (self-signed certificate for the API's names);
# the app reaches it through the hosts file beside this script.
# It keeps users, bookings and reviews in memory, with places, airports, drivers and vehicle
# types from data.json.
import json, math, os, re, ssl, sys, threading
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json')))
lock = threading.Lock()
users = {}       # userid -> {fullname, email, password, phone}
bookings = []    # stored rides, newest last
reviews = {}     # confirmation_no -> review fields
counters = {'user': 0, 'ride': 100000}


def norm(text):
    # an address matches whatever its case, commas and spacing
    return ' '.join(text.replace(',', ' ').lower().split())


def place(address):
    for p in DATA['places']:
        if norm(p['name']) == norm(address):
            return p
    return None


def miles(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a['lat'], a['lon'], b['lat'], b['lon']))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 3958.8 * 2 * math.asin(math.sqrt(h))


def estimate(start, end):
    a, b = place(start), place(end)
    if a is None or b is None:
        return None, 'Location not found: ' + (start if a is None else end)
    d = miles(a, b)
    return (round(3.0 + 2.5 * d, 2), round(d, 2)), None


def user_by_email(email):
    for uid, u in users.items():
        if u['email'].lower() == email.lower():
            return uid, u
    return None, None


def ok(result, **extra):
    return dict(status='success', result=result, **extra)


def fail(result):
    return dict(status='fail', result=result)


def registration(f):
    if user_by_email(f['email'])[0] is not None:
        return fail('This email is already registered')
    counters['user'] += 1
    users[counters['user']] = dict(fullname=f['fullname'], email=f['email'], password=f['password'], phone=f['phone'])
    return ok(dict(userid=counters['user'], message='Your account has been created'))


def login(f):
    uid, u = user_by_email(f['email'])
    if u is None or u['password'] != f['password']:
        return fail('Invalid email or password')
    info = dict(name=u['fullname'], email=u['email'], phone=u['phone'], password=u['password'])
    return ok(dict(userid=uid, message='Login successful', userinfo=info))


def forgot(f):
    if user_by_email(f['email'])[0] is None:
        return fail('No account is registered with this email')
    return ok('A link to reset your password has been sent to ' + f['email'])


def getuser(f):
    u = users.get(int(f.get('userid') or 0))
    if u is None:
        return fail('User not found')
    return ok(dict(full_name=u['fullname'], email=u['email'], phone=u['phone'], password=u['password']))


def update(f):
    uid = int(f.get('userid') or 0)
    if uid not in users:
        return fail('User not found')
    other = user_by_email(f['email'])[0]
    if other is not None and other != uid:
        return fail('This email is already registered')
    users[uid] = dict(fullname=f['fullname'], email=f['email'], password=f['password'], phone=f['phone'])
    return ok(dict(userid=uid, message='Your profile has been updated'))


def get_location(f):
    key = norm(f.get('keyword', ''))
    found = [p['name'] for p in DATA['places'] if key and key in norm(p['name'])]
    return ok(found) if found else fail('No location found')


def estimated_price(f):
    est, err = estimate(f.get('starting_add', ''), f.get('ending_add', ''))
    if err:
        return fail(err)
    return ok(dict(estimated_price='%.2f' % est[0], distance='%.2f' % est[1]))


def booking(f):
    try:
        when = datetime.strptime(f.get('time', ''), '%Y-%m-%d %H:%M')
    except ValueError:
        return fail(dict(quote_msg='Pickup time is not valid'))
    est, err = estimate(f.get('staring_address', ''), f.get('ending_address', ''))
    if err:
        return fail(dict(quote_msg=err))
    driver = next((d for d in DATA['driver'] if d['driver_no'] == f.get('driver')), None)
    if driver and f.get('is_DC') == 'Yes':
        for b in bookings:
            if b['driver_no'] == driver['driver_no'] and abs(b['when'] - when) < timedelta(minutes=30):
                return dict(status='error', result='%s %s is booked at that time. Book 30 minutes later?'
                            % (driver['fname'], driver['lname']))
    if f.get('btn') == 'quote':
        return ok(dict(quote_msg='Estimated price $%.2f' % est[0], confirmation_no=''))
    counters['ride'] += 1
    vehicle = next((v for v in DATA['vehicle_type'] if v['service_type_id'] == f.get('vehicle_type')), None)
    airport = f.get('airport', '')
    bookings.append(dict(
        when=when, email=f.get('email', '').lower(), confirmation_no=str(counters['ride']),
        pickup_date_time=when.strftime('%Y-%m-%d %H:%M %p'), estimated_price=f.get('price') or '%.2f' % est[0],
        fname=f.get('fname', ''), lname=f.get('lname', ''), phone=f.get('phone', ''),
        pick_city=f.get('staring_address', ''), desti_city=f.get('ending_address', ''),
        vehicle_type=vehicle['service_type_desc'] if vehicle else '', vehicle_type_no=f.get('vehicle_type', ''),
        driver=driver['fname'] + ' ' + driver['lname'] if driver else '', driver_no=f.get('driver', ''),
        pickup_comment=f.get('pickupcomment', ''), airport_name='' if airport == '0' else airport,
        airport_airline=f.get('airline', ''), airport_flight=f.get('fightNo', ''),
        airport_terminal=f.get('terminal', ''), no_pass=f.get('passengers', ''), luggage=f.get('luggage', '')))
    return ok(dict(quote_msg='Your ride is booked.', confirmation_no=str(counters['ride'])))


def history(f):
    rides = [b for b in reversed(bookings) if b['email'] == f.get('email', '').lower()]
    if not rides:
        return fail('No rides booked yet')
    limit, page = int(f.get('limit') or 10), int(f.get('pageno') or 1)
    shown = [{k: v for k, v in b.items() if k not in ('when', 'email')} for b in rides[(page - 1) * limit:page * limit]]
    return ok(shown, total_records=len(rides), time_diffrence='0')


def cancel_trip(f):
    for b in bookings:
        if b['confirmation_no'] == f.get('conf_no'):
            bookings.remove(b)
            return ok('Your ride %s has been cancelled' % b['confirmation_no'])
    return fail('No ride found with this confirmation number')


def review(f):
    conf = f.get('confirmation_no', '')
    if not any(b['confirmation_no'] == conf for b in bookings):
        return fail('No ride found with this confirmation number')
    if conf in reviews:
        return fail('This ride has already been reviewed')
    if f.get('rating') not in ('1', '2', '3', '4', '5'):
        return fail('Rating must be from 1 to 5')
    reviews[conf] = dict(f)
    return ok('Thank you for your review')


ROUTES = {
    'quick_booking_data': lambda f: ok({k: DATA[k] for k in ('airport_details', 'driver', 'vehicle_type', 'option')}),
    'terms_condition': lambda f: ok(DATA['terms']), 'privacy': lambda f: ok(DATA['privacy']),
    'registration': registration, 'login': login, 'forgot': forgot, 'getuser': getuser, 'update': update,
    'get_location': get_location, 'estimated_price': estimated_price, 'booking': booking,
    'history': history, 'cancel_trip': cancel_trip, 'review': review,
}


class Handler(BaseHTTPRequestHandler):
    def handle_api(self, body):
        m = re.fullmatch(r'/API_ODBC/(\w+)\.php', urlparse(self.path).path)
        route = ROUTES.get(m.group(1)) if m else None
        if route is None:
            self.send_error(404)
            return
        fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        try:
            with lock:
                reply = route(fields)
        except (KeyError, ValueError) as e:
            reply = fail('Missing or bad field: %s' % e)
        data = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_api(urlparse(self.path).query)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        self.handle_api(self.rfile.read(length).decode())

    def log_message(self, fmt, *args):
        pass


def main():
    try:
        https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    except OSError as e:
        sys.exit('API stand-in not started: %s' % e)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    print('API stand-in listening on port 443', flush=True)
    https.serve_forever()


if __name__ == '__main__':
    main()
